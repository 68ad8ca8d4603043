/*
 * Walks the login alternatives end to end against the test server: phone number with an SMS code,
 * the ID number and phone binding pages that follow a login, freeing a bound device when an
 * account has too many, and the agreement links. Small helpers open the phone login screen, send a
 * code and read it back from SchoolServer, and push stored codes past their expiry. The login
 * field ties logIn to the device test: it keeps the login screen so the same login can be tapped
 * again after a device is freed. Wrong codes are chosen so that they always differ from the code
 * actually sent.
 */
package com.obdera.jmlpalmtop.phone;

import static com.obdera.jmlpalmtop.AppDriver.api;
import static com.obdera.jmlpalmtop.AppDriver.httpGet;
import static com.obdera.jmlpalmtop.AppDriver.httpPost;
import static com.obdera.jmlpalmtop.AppDriver.setting;
import static com.obdera.jmlpalmtop.AppDriver.tap;
import static com.obdera.jmlpalmtop.AppDriver.toasts;
import static com.obdera.jmlpalmtop.AppDriver.type;
import static com.obdera.jmlpalmtop.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyInfo;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyStore;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.PrivacyPolicyWebViewActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.LoginIDNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.LogoutDeviceActivity;
import com.obdera.jmlpalmtop.phone.ui.LogoutDeviceVerifyActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.NewPhoneNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.PhoneumberLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/**
 * The other ways in, from the login screen: phone number with an SMS code, the ID number and the new
 * phone number a login asks for, freeing one of the account's devices, and the agreement pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginsTest extends ServerTestBase {

    // ---- helpers

    /** The login screen of the last logIn. */
    private Activity login;

    /**
     * Keeps the login screen in the field, because the device test later returns to this same
     * screen and taps login again with the fields still filled.
     */
    private Activity logIn(String user, String password) {
        login = AppDriver.typeAndLogin(AppDriver.loginScreen(), user, password);
        return login;
    }

    /** Taps the SMS button and waits until the server has "sent" a code to the phone. */
    private static String sendCode(Activity screen, int buttonId, String phone, String sentToast) {
        tap(screen, buttonId);
        waitForToast(sentToast);
        // The code is read from what the server recorded for that phone, so the test types exactly
        // what a user would have received.
        String code = SchoolServer.lastCode(phone);
        // A missing code fails here, at the send, rather than later as a puzzling wrong-code
        // toast.
        assertNotNull(code);
        return code;
    }

    /** Lets the codes sent to the phone run out, as 5 minutes would (the app keeps them with their expiry time). */
    private static void letCodesExpire(String phone) {
        // The records the app stored for this phone, each carrying its expiry time.
        List<PhoneVerifyInfo> sent = PhoneVerifyStore.query(phone);
        // Requiring at least one record keeps the expiry tests from passing when nothing was ever
        // stored.
        assertFalse(sent.isEmpty());
        // All rows for the phone are removed first, then each is saved back with a changed expiry,
        // leaving one row per record sent.
        PhoneVerifyStore.delete(phone);
        for (PhoneVerifyInfo info : sent) {
            // The expiry is written as a millisecond string one second before now; for example at
            // 1700000 ms it becomes "1699000", already past.
            info.setExpireTime(String.valueOf(System.currentTimeMillis() - 1000));
            PhoneVerifyStore.save(info);
        }
    }

    private static Activity phoneLoginScreen() {
        Activity login = AppDriver.loginScreen();
        // The SMS link on the login screen opens the phone number login.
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
        // follow returns the activity the phone screen started, here the home page once the code
        // is accepted.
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
        // Picks a code sure to differ from the real one: 654321 if the server sent 123456,
        // otherwise 123456.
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
        // The code is valid when sent but expired by the time it is typed, so the refusal comes
        // only from the expiry time.
        letCodesExpire("13800000001");
        type(phone, R.id.ed_identifying, code);
        tap(phone, R.id.rl_btn_login);
        assertTrue(toasts().contains("验证码输入错误"));
        assertFalse(PageExtra.isLogin());
    }

    @Test
    public void phoneLoginTellsAnUnknownPhone() {
        Activity phone = phoneLoginScreen();
        // Focus goes to the phone field first, so that moving it to the code field below counts as
        // leaving the phone field.
        phone.findViewById(R.id.ed_phone).requestFocus();
        type(phone, R.id.ed_phone, "13899999999");
        // Leaving the field checks the number with the server.
        phone.findViewById(R.id.ed_identifying).requestFocus();
        waitForToast("手机未绑定请使用其他方式");
        tap(phone, R.id.check_identifying_btn);
        waitForToast("手机号尚未注册");
        // The send button still shows its first label, and the server holds no code for the
        // unknown number.
        assertEquals("获取验证码", ((TextView) phone.findViewById(R.id.check_identifying_btn)).getText().toString());
        assertEquals(null, SchoolServer.lastCode("13899999999"));
    }

    @Test
    public void phoneLoginOfADisabledAccountIsTold() {
        Activity phone = phoneLoginScreen();
        // sunqi's account is disabled.
        type(phone, R.id.ed_phone, "13800000006");
        // The code is still sent for a disabled account; the refusal only comes at login.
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
        // For this account the skip link is shown, so the ID number may be skipped here.
        assertEquals(View.VISIBLE, id.findViewById(R.id.tv_skip).getVisibility());
        type(id, R.id.et_user_name, "李四");
        // An 18-character ID number ending in lowercase x is accepted.
        type(id, R.id.et_id_number, "11010120080101002x");
        tap(id, R.id.btn_submit);
        Activity next = AppDriver.follow(id);
        // lisi has no phone either (notify 0).
        assertEquals(NewPhoneNumberActivity.class, next.getClass());
        assertTrue(toasts().contains("修改成功"));
        // The ID number page finishes once it hands over to the phone page.
        assertTrue(id.isFinishing());
    }

    @Test
    public void idNumberAndNameStayOutOfTheAddress() {
        Activity id = idNumberPageOfLisi();
        // The list of sent addresses is taken before the submit and checked only after it.
        List<String> sent = AppDriver.addressesSent();
        type(id, R.id.et_user_name, "李四");
        type(id, R.id.et_id_number, "11010120080101002x");
        tap(id, R.id.btn_submit);
        assertEquals(NewPhoneNumberActivity.class, AppDriver.follow(id).getClass());
        assertTrue(sent.toString(), sent.toString().contains("mobile/updateIdCard"));
        // Neither the ID number itself nor a fullname= parameter may appear in any sent address,
        // though the updateIdCard call does.
        assertFalse(sent.toString(), sent.toString().contains("11010120080101002x") || sent.toString().contains("fullname="));
    }

    @Test
    public void idNumberPageChecksItsFields() {
        Activity id = idNumberPageOfLisi();
        tap(id, R.id.btn_submit);
        assertTrue(toasts().contains("请输入姓名"));
        type(id, R.id.et_user_name, "李四");
        tap(id, R.id.btn_submit);
        assertTrue(toasts().contains("请输入身份证号"));
        // A 16-digit number fails the format check, after the empty-name and empty-number checks
        // above.
        type(id, R.id.et_id_number, "1101012008010100");
        tap(id, R.id.btn_submit);
        assertTrue(toasts().contains("请输入正确的身份证号"));
        // The delete icon empties the ID number field.
        tap(id, R.id.id_number_delete);
        assertEquals("", ((EditText) id.findViewById(R.id.et_id_number)).getText().toString());
        assertFalse(id.isFinishing());
    }

    private Activity newPhonePageOfLisi() {
        Activity id = idNumberPageOfLisi();
        // Skipping the ID number still leads to the new phone page, since this account has no
        // phone bound.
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
        // After binding, the stored notify value is "1".
        assertEquals("1", PageExtra.getNotify());
        // The server keeps it: the phone now finds lisi.
        assertTrue(httpGet(api("CHECK_BIND") + "?mobile=13800000009").contains("\"1\""));
    }

    @Test
    public void newPhoneChecksTheNumber() {
        Activity phone = newPhonePageOfLisi();
        tap(phone, R.id.check_identifying_btn);
        assertTrue(toasts().contains("请输入手机号"));
        // Ten digits are refused as a wrong phone number.
        type(phone, R.id.check_number, "1380000000");
        tap(phone, R.id.check_identifying_btn);
        assertTrue(toasts().contains("请输入正确的手机号"));
        // Eleven digits starting with 2 are refused too; toasts keep accumulating, so the same
        // text now appears twice.
        type(phone, R.id.check_number, "23800000009");
        tap(phone, R.id.check_identifying_btn);
        assertEquals(2, count(toasts(), "请输入正确的手机号"));
        // zhangsan's phone is taken.
        type(phone, R.id.check_number, "13800000001");
        tap(phone, R.id.check_identifying_btn);
        // A number already bound to another user passes the local checks and is refused by the
        // server.
        waitForToast("手机号已被绑定");
    }

    /**
     * Counts exact matches only, so a toast that merely contains the text is not counted.
     */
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
        // Confirming with an empty code field only asks for the code.
        tap(phone, R.id.check_ok_btn);
        assertTrue(toasts().contains("请输入验证码"));
        type(phone, R.id.check_identifying, code.equals("123456") ? "654321" : "123456");
        tap(phone, R.id.check_ok_btn);
        assertTrue(toasts().contains("验证码输入有误"));
        // The real code, typed after expiry, gives the same wrong-code toast as the wrong one,
        // hence the count of two below.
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
        // The device id written just above makes this phone a new device for an account that
        // already has two bound, so login leads to the device list.
        final Activity devices = AppDriver.follow(logIn("zhaoliu", "zl123456"));
        assertEquals(LogoutDeviceActivity.class, devices.getClass());
        // Returns only once the second device entry is visible, so callers can read and check both
        // entries.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return devices.findViewById(R.id.rb_selected_2).getVisibility() == View.VISIBLE;
            }
        });
        return devices;
    }

    private static Activity verifyPage(Activity devices) {
        ((RadioButton) devices.findViewById(R.id.rb_selected_2)).setChecked(true);
        // Next is tapped after the second device, the old phone, is checked.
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
        // The verify page shows the bound phone masked, with only its first three and last four
        // digits.
        assertTrue(AppDriver.texts(verify).contains("为保证账号安全，将向您绑定的手机 138****0004 发送验证码"));
        String code = sendCode(verify, R.id.verify_send_code, "13800000004", "验证码已发送");
        type(verify, R.id.verify_code, code);
        tap(verify, R.id.verify_submit);
        waitForToast("设备已解绑，请重新登录");
        // Freeing the device sends the app back to LoginActivity with CLEAR_TOP, which leaves the
        // already open login screen on top.
        Intent back = shadowOf(verify).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(verify.isFinishing());
        // Back on the login screen (still open underneath, the fields as typed), the same login now gets in.
        assertFalse(login.isFinishing());
        // The login fields still hold what logIn typed, so one tap logs in now that a device slot
        // is free.
        tap(login, R.id.login_btn_submit);
        assertTrue(AppDriver.follow(login) instanceof MainActivity);
        assertEquals("20003", PageExtra.getUid());
    }

    @Test
    public void deviceLogoutNeedsAChoiceAndTheRightCode() {
        Activity devices = deviceListOfZhaoliu();
        // Next without a chosen device is refused with a toast and opens nothing.
        tap(devices, R.id.rl_btn_next);
        assertTrue(toasts().contains("请先选择要解绑的设备"));
        Activity verify = verifyPage(devices);
        // Submitting before any code is sent asks for the code.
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
        assertTrue(httpPost(api("LOGOUT_DEVICE"),
                "userID=20003&id=device-old-phone&verifycode=" + code).contains("\"1\""));
        // The device was already removed by the direct POST above, so the app's own request gets
        // the server's device-missing answer and the page stays open.
        type(verify, R.id.verify_code, code);
        tap(verify, R.id.verify_submit);
        waitForToast("设备不存在");
        assertFalse(verify.isFinishing());
    }

    // ---- agreement pages

    @Test
    public void loginScreenLinksShowTheAgreementPagesOfTheSettings() throws Exception {
        Activity login = AppDriver.loginScreen();
        tap(login, R.id.tv_privacy_policy);
        Activity page = AppDriver.follow(login);
        assertEquals(PrivacyPolicyWebViewActivity.class, page.getClass());
        String address = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The WebView loads exactly the address from the settings, and the server answers it with
        // the privacy page's title.
        assertEquals(setting("PRIVACY_POLICY_URL"), address);
        assertTrue(httpGet(address).contains("<title>隐私政策</title>"));

        // The login screen stays open under the first page, so the second link can be tapped on it
        // directly.
        tap(login, R.id.tv_terms_of_service);
        page = AppDriver.follow(login);
        address = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(setting("SERVICE_AGREEMENT_URL"), address);
        assertTrue(httpGet(address).contains("<title>用户使用协议</title>"));
    }
}
