package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyInfo;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyStore;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.PrivacyPolicyWebViewActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginIDNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.LogoutDeviceActivity;
import com.obdera.jmlpalmtop.phone.ui.LogoutDeviceVerifyActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.NewPhoneNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.PhoneumberLoginActivity;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/**
 * The other ways in, from the login screen: phone number with an SMS code, the ID number and the new
 * phone number a login asks for, freeing one of the account's devices, and the agreement pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest {
    @Before
    public void startServer() {
        SchoolServer.start();
        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        // A new process starts without the retry an earlier login screen left with the token manager.
        TokenManager.getInstance().setTokenCallback(null);
    }

    @After
    public void stopServer() {
        AppDriver.settle();
        SchoolServer.stop();
        // Leave no login screen behind with the token manager for the tests after this one.
        TokenManager.getInstance().setTokenCallback(null);
    }

    // ---- helpers

    private static Activity loginScreen() {
        Activity login = AppDriver.follow(AppDriver.launch());
        assertEquals(LoginActivity.class, login.getClass());
        return login;
    }

    /** The login screen of the last logIn. */
    private Activity login;

    private Activity logIn(String user, String password) {
        login = loginScreen();
        type(login, R.id.et_user_name, user);
        type(login, R.id.et_pw, password);
        login.findViewById(R.id.login_btn_submit).performClick();
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(id).performClick());
    }

    /** The texts of every toast shown so far (plain toasts and the app's toasts with their own view). */
    private static List<String> toasts() {
        List<String> out = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text != null) {
                out.add(text);
            } else if (toast.getView() != null) {
                collect(toast.getView(), out);
            }
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void waitForToast(final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toasts().contains(text);
            }
        });
    }

    /** Taps the SMS button and waits until the server has "sent" a code to the phone. */
    private static String sendCode(Activity screen, int buttonId, String phone, String sentToast) {
        tap(screen, buttonId);
        waitForToast(sentToast);
        String code = SchoolServer.lastCode(phone);
        assertNotNull(code);
        return code;
    }

    /** Lets the codes sent to the phone run out, as 5 minutes would (the app keeps them with their expiry time). */
    private static void letCodesExpire(String phone) {
        List<PhoneVerifyInfo> sent = PhoneVerifyStore.query(phone);
        assertFalse(sent.isEmpty());
        PhoneVerifyStore.delete(phone);
        for (PhoneVerifyInfo info : sent) {
            info.setExpireTime(String.valueOf(System.currentTimeMillis() - 1000));
            PhoneVerifyStore.save(info);
        }
    }

    private static String get(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        assertEquals(200, c.getResponseCode());
        return read(c.getInputStream());
    }

    private static String post(String address, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes(StandardCharsets.UTF_8));
        out.close();
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String setting(String key) {
        return BaseConfig.getInstance().getConfig().getProperty(key);
    }

    private static Activity phoneLoginScreen() {
        Activity login = loginScreen();
        tap(login, R.id.login_sms);
        Activity phone = AppDriver.follow(login);
        assertEquals(PhoneumberLoginActivity.class, phone.getClass());
        return phone;
    }

    // ---- phone number with a code

    @Test
    public void smsLinkThenPhoneAndCodeOpensHome() {
        Activity phone = phoneLoginScreen();
        type(phone, R.id.ed_phone, "13800000001");
        String code = sendCode(phone, R.id.check_identifying_btn, "13800000001", "验证码已经发送到您的手机，请注意查收");
        type(phone, R.id.ed_identifying, code);
        tap(phone, R.id.rl_btn_login);
        Activity main = AppDriver.follow(phone);
        assertTrue(main instanceof MainActivity);
        assertEquals("20001", PageExtra.getUid());
        assertTrue(PageExtra.isLogin());
        assertEquals("示例第一中学", PageExtra.getSchoolName());
    }

    @Test
    public void phoneLoginAsksForEmptyFields() {
        Activity phone = phoneLoginScreen();
        tap(phone, R.id.check_identifying_btn);
        assertTrue(toasts().contains("请输入手机号"));
        tap(phone, R.id.rl_btn_login);
        assertTrue(toasts().contains("请输入验证码"));
        assertFalse(phone.isFinishing());
    }

    @Test
    public void phoneLoginRefusesAWrongCode() {
        Activity phone = phoneLoginScreen();
        type(phone, R.id.ed_phone, "13800000001");
        String code = sendCode(phone, R.id.check_identifying_btn, "13800000001", "验证码已经发送到您的手机，请注意查收");
        type(phone, R.id.ed_identifying, code.equals("123456") ? "654321" : "123456");
        tap(phone, R.id.rl_btn_login);
        assertTrue(toasts().contains("验证码输入错误"));
        assertFalse(phone.isFinishing());
        assertFalse(PageExtra.isLogin());
    }

    @Test
    public void phoneLoginRefusesAnExpiredCode() {
        Activity phone = phoneLoginScreen();
        type(phone, R.id.ed_phone, "13800000001");
        String code = sendCode(phone, R.id.check_identifying_btn, "13800000001", "验证码已经发送到您的手机，请注意查收");
        letCodesExpire("13800000001");
        type(phone, R.id.ed_identifying, code);
        tap(phone, R.id.rl_btn_login);
        assertTrue(toasts().contains("验证码输入错误"));
        assertFalse(PageExtra.isLogin());
    }

    @Test
    public void phoneLoginTellsAnUnknownPhone() {
        Activity phone = phoneLoginScreen();
        phone.findViewById(R.id.ed_phone).requestFocus();
        type(phone, R.id.ed_phone, "13899999999");
        // Leaving the field checks the number with the server.
        phone.findViewById(R.id.ed_identifying).requestFocus();
        waitForToast("手机未绑定请使用其他方式");
        tap(phone, R.id.check_identifying_btn);
        waitForToast("手机号尚未注册");
        assertEquals("获取验证码", ((TextView) phone.findViewById(R.id.check_identifying_btn)).getText().toString());
        assertEquals(null, SchoolServer.lastCode("13899999999"));
    }

    @Test
    public void phoneLoginOfADisabledAccountIsTold() {
        Activity phone = phoneLoginScreen();
        // sunqi's account is disabled.
        type(phone, R.id.ed_phone, "13800000006");
        String code = sendCode(phone, R.id.check_identifying_btn, "13800000006", "验证码已经发送到您的手机，请注意查收");
        type(phone, R.id.ed_identifying, code);
        tap(phone, R.id.rl_btn_login);
        waitForToast("该账号已停用");
        assertFalse(PageExtra.isLogin());
        assertFalse(phone.isFinishing());
    }

    // ---- ID number and new phone number, asked for after a login

    private Activity idNumberPageOfLisi() {
        Activity id = AppDriver.follow(logIn("lisi", "ls123456"));
        assertEquals(LoginIDNumberActivity.class, id.getClass());
        return id;
    }

    @Test
    public void loginWithoutIdNumberAsksForItThenForAPhone() {
        Activity id = idNumberPageOfLisi();
        assertEquals(View.VISIBLE, id.findViewById(R.id.tv_skip).getVisibility());
        type(id, R.id.et_user_name, "李四");
        type(id, R.id.et_id_number, "11010120080101002x");
        tap(id, R.id.btn_submit);
        Activity next = AppDriver.follow(id);
        // lisi has no phone either (notify 0).
        assertEquals(NewPhoneNumberActivity.class, next.getClass());
        assertTrue(toasts().contains("修改成功"));
        assertTrue(id.isFinishing());
    }

    @Test
    public void idNumberPageChecksItsFields() {
        Activity id = idNumberPageOfLisi();
        tap(id, R.id.btn_submit);
        assertTrue(toasts().contains("请输入姓名"));
        type(id, R.id.et_user_name, "李四");
        tap(id, R.id.btn_submit);
        assertTrue(toasts().contains("请输入身份证号"));
        type(id, R.id.et_id_number, "1101012008010100");
        tap(id, R.id.btn_submit);
        assertTrue(toasts().contains("请输入正确的身份证号"));
        tap(id, R.id.id_number_delete);
        assertEquals("", ((EditText) id.findViewById(R.id.et_id_number)).getText().toString());
        assertFalse(id.isFinishing());
    }

    private Activity newPhonePageOfLisi() {
        Activity id = idNumberPageOfLisi();
        tap(id, R.id.tv_skip);
        Activity phone = AppDriver.follow(id);
        assertEquals(NewPhoneNumberActivity.class, phone.getClass());
        return phone;
    }

    @Test
    public void loginWithoutPhoneBindsANewPhoneThenOpensHome() throws Exception {
        Activity phone = newPhonePageOfLisi();
        type(phone, R.id.check_number, "13800000009");
        String code = sendCode(phone, R.id.check_identifying_btn, "13800000009", "验证码已经发送到您的手机，请注意查收");
        type(phone, R.id.check_identifying, code);
        tap(phone, R.id.check_ok_btn);
        Activity main = AppDriver.follow(phone);
        assertTrue(main instanceof MainActivity);
        assertEquals("1", PageExtra.getNotify());
        // The server keeps it: the phone now finds lisi.
        assertTrue(get(setting("courseapi") + setting("CHECK_BIND") + "?mobile=13800000009").contains("\"1\""));
    }

    @Test
    public void newPhoneChecksTheNumber() {
        Activity phone = newPhonePageOfLisi();
        tap(phone, R.id.check_identifying_btn);
        assertTrue(toasts().contains("请输入手机号"));
        type(phone, R.id.check_number, "1380000000");
        tap(phone, R.id.check_identifying_btn);
        assertTrue(toasts().contains("请输入正确的手机号"));
        type(phone, R.id.check_number, "23800000009");
        tap(phone, R.id.check_identifying_btn);
        assertEquals(2, count(toasts(), "请输入正确的手机号"));
        // zhangsan's phone is taken.
        type(phone, R.id.check_number, "13800000001");
        tap(phone, R.id.check_identifying_btn);
        waitForToast("手机号已被绑定");
    }

    private static int count(List<String> list, String text) {
        int n = 0;
        for (String s : list) {
            n += s.equals(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void newPhoneRefusesEmptyWrongAndExpiredCodes() {
        Activity phone = newPhonePageOfLisi();
        type(phone, R.id.check_number, "13800000009");
        String code = sendCode(phone, R.id.check_identifying_btn, "13800000009", "验证码已经发送到您的手机，请注意查收");
        tap(phone, R.id.check_ok_btn);
        assertTrue(toasts().contains("请输入验证码"));
        type(phone, R.id.check_identifying, code.equals("123456") ? "654321" : "123456");
        tap(phone, R.id.check_ok_btn);
        assertTrue(toasts().contains("验证码输入有误"));
        letCodesExpire("13800000009");
        type(phone, R.id.check_identifying, code);
        tap(phone, R.id.check_ok_btn);
        assertEquals(2, count(toasts(), "验证码输入有误"));
        assertFalse(phone.isFinishing());
    }

    // ---- too many devices: free one, then log in

    private Activity deviceListOfZhaoliu() {
        // This phone is a third device for zhaoliu, who has two bound.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-phone");
        final Activity devices = AppDriver.follow(logIn("zhaoliu", "zl123456"));
        assertEquals(LogoutDeviceActivity.class, devices.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return devices.findViewById(R.id.rb_selected_2).getVisibility() == View.VISIBLE;
            }
        });
        return devices;
    }

    private static Activity verifyPage(Activity devices) {
        ((RadioButton) devices.findViewById(R.id.rb_selected_2)).setChecked(true);
        tap(devices, R.id.rl_btn_next);
        Activity verify = AppDriver.follow(devices);
        assertEquals(LogoutDeviceVerifyActivity.class, verify.getClass());
        return verify;
    }

    @Test
    public void tooManyDevicesFreeOneThenLogIn() {
        Activity devices = deviceListOfZhaoliu();
        assertEquals("家里的平板", ((TextView) devices.findViewById(R.id.rb_selected_1)).getText().toString());
        assertEquals("旧手机", ((TextView) devices.findViewById(R.id.rb_selected_2)).getText().toString());
        Activity verify = verifyPage(devices);
        assertTrue(AppDriver.texts(verify).contains("为保证账号安全，将向您绑定的手机 138****0004 发送验证码"));
        String code = sendCode(verify, R.id.verify_send_code, "13800000004", "验证码已发送");
        type(verify, R.id.verify_code, code);
        tap(verify, R.id.verify_submit);
        waitForToast("设备已解绑，请重新登录");
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(verify.isFinishing());
        // Back on the login screen (still open underneath, the fields as typed), the same login now gets in.
        assertFalse(login.isFinishing());
        tap(login, R.id.login_btn_submit);
        assertTrue(AppDriver.follow(login) instanceof MainActivity);
        assertEquals("20003", PageExtra.getUid());
    }

    @Test
    public void deviceLogoutNeedsAChoiceAndTheRightCode() {
        Activity devices = deviceListOfZhaoliu();
        tap(devices, R.id.rl_btn_next);
        assertTrue(toasts().contains("请先选择要解绑的设备"));
        Activity verify = verifyPage(devices);
        tap(verify, R.id.verify_submit);
        assertTrue(toasts().contains("请输入验证码"));
        String code = sendCode(verify, R.id.verify_send_code, "13800000004", "验证码已发送");
        type(verify, R.id.verify_code, code.equals("123456") ? "654321" : "123456");
        tap(verify, R.id.verify_submit);
        assertTrue(toasts().contains("验证码错误"));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void deviceLogoutFailingOnTheServerIsTold() throws Exception {
        Activity verify = verifyPage(deviceListOfZhaoliu());
        String code = sendCode(verify, R.id.verify_send_code, "13800000004", "验证码已发送");
        // Meanwhile the old phone was unbound elsewhere.
        assertTrue(post(setting("courseapi") + setting("LOGOUT_DEVICE"),
                "userID=20003&id=device-old-phone&verifycode=" + code).contains("\"1\""));
        type(verify, R.id.verify_code, code);
        tap(verify, R.id.verify_submit);
        waitForToast("设备不存在");
        assertFalse(verify.isFinishing());
    }

    // ---- agreement pages

    @Test
    public void loginScreenLinksShowTheAgreementPagesOfTheSettings() throws Exception {
        Activity login = loginScreen();
        tap(login, R.id.tv_privacy_policy);
        Activity page = AppDriver.follow(login);
        assertEquals(PrivacyPolicyWebViewActivity.class, page.getClass());
        String address = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(setting("PRIVACY_POLICY_URL"), address);
        assertTrue(get(address).contains("<title>隐私政策</title>"));

        tap(login, R.id.tv_terms_of_service);
        page = AppDriver.follow(login);
        address = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(setting("SERVICE_AGREEMENT_URL"), address);
        assertTrue(get(address).contains("<title>用户使用协议</title>"));
    }
}
