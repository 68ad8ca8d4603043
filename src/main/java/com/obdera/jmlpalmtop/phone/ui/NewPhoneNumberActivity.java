/*
 * Screen for binding a new phone number to the current account with an SMS code. The send button
 * validates the number and calls requestVerifyCode, which on success starts a 60-second countdown
 * and saves the server's returned code and expiry through PhoneVerifyStore. The OK button encrypts
 * the typed code with a configured key, and checkVerifyCode matches it against those saved records
 * through isCodeValid. A match sends changePhone, whose success stores the number in PageExtra and
 * calls jumpAfterVerify to open face verification, school selection or the main screen. Both back
 * paths return to LoginActivity.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.util.EncryptUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.face.activity.FaceIntroduceActivity;
import com.obdera.jmlpalmtop.face.activity.FaceVerifyActivity;
import com.obdera.jmlpalmtop.phone.checkphone.PhoneCheckParser;
import com.obdera.jmlpalmtop.phone.checkphone.PhoneCheckRequests;
import com.obdera.jmlpalmtop.phone.checkphone.PhoneCheckUtil;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyInfo;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyStore;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.ui.widget.ErrorToast;

import java.util.ArrayList;
import java.util.Map;

/**
 * 绑定新手机页面Activity 输入手机号码并验证.
 */
public class NewPhoneNumberActivity extends BaseActivity {
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private RelativeLayout okButtonLayout;

    private ImageView backButton;
    // 定时器.
    private CodeCountDownTimer countTimer;

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 5.0才开始支持设置状态栏颜色
        if (Build.VERSION.SDK_INT >= 21) {

            // 获取Window对象
            Window window = getWindow();
            // 清除透明状态栏标志
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));

        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_new_phone_number);
    }

    @Override
    protected void findViews() {
        // These ids must exist in activity_new_phone_number, the layout set in initContentView.
        phoneInput = (EditText) findViewById(R.id.check_number);
        codeInput = (EditText) findViewById(R.id.check_identifying);
        sendCodeButton = (Button) findViewById(R.id.check_identifying_btn);
        okButtonLayout = (RelativeLayout) findViewById(R.id.check_ok_btn);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // 读取其他Activity发过来的Intent提供的附加参数.
        readIntentExtras();
    }

    @Override
    protected void setListeners() {
        // The send and OK buttons go to this activity's onClick, which switches on the view id.
        // The back icon uses backClickListener instead.
        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(backClickListener);
        okButtonLayout.setOnClickListener(this);
        phoneInput.setOnFocusChangeListener(focusListener);

    }

    /**
     * 请求发送验证码.
     */
    private void requestVerifyCode(final String phone) {
        // 根据手机号码生成一个发送验证码的url.
        String url = PhoneCheckRequests.getSendCodeUrl(this, phone);
        // The button is disabled while the request is in flight, and both the response and error
        // handlers turn it back on. On success, the countdown's onTick locks it again for 60
        // seconds.
        sendCodeButton.setClickable(false);
        // 打印日志
        Logger.debug("request", url);
        // 开始网络请求.
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 解析返回的字符串
                Map<String, String> map = PhoneCheckParser.parseSendCode(response);
                // 打印返回值,方便调试.
                Logger.debug("request", response);
                sendCodeButton.setClickable(true);
                // 如果解析结果不为空,表示数据是对的,继续处理.
                if (map != null) {
                    Logger.debug("nodecode", response);
                    // 状态码
                    String result = map.get("code");
                    // 1表示验证码请求成功.
                    if (result.equals("1")) {
                        // 创建定时,设置时间,开始定时.
                        countTimer = new CodeCountDownTimer(
                                60 * 1000, 1000);
                        // Runs for 60 * 1000 ms with one-second ticks. onTick keeps the button and
                        // the phone field locked, and onFinish releases them.
                        countTimer.start();
                        // 服务端返回验证码, 记录到本地, 用于和用户输入比较及检测有效期.
                        String verifycode = map.get("verifycode");

                        // 设置要保存的记录
                        PhoneVerifyInfo info = new PhoneVerifyInfo();
                        // isCodeValid later compares this saved code with the encrypted user
                        // input. It also compares this expiry with TimeUtil.getCurrentTime, with
                        // both values parsed as longs.
                        info.setPhone(phone);
                        info.setCode(verifycode);
                        info.setExpireTime(TimeUtil.getExpireTime());

                        // 保存记录到本地.
                        PhoneVerifyStore.save(info);
                        // Toast提示:
                        Toast.makeText(getApplicationContext(),
                                "验证码已经发送到您的手机，请注意查收", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // 手机号码有误
                    else if (result.equals("-100")) {
                        // Each failure code only resets the label and shows its message. No
                        // countdown starts, and the button was already re-enabled, so the user can
                        // request again at once.
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(),
                                "手机号码有误", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // 请求次数过多
                    else if (result.equals("2")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(),
                                "请求次数过多", Toast.LENGTH_SHORT)
                                .show();
                    }
                    // 超时
                    else if (result.equals("101")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(),
                                "请求超时！", Toast.LENGTH_SHORT)
                                .show();
                    } else if (result.equals("-2")) {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(),
                                "手机号已被绑定", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        sendCodeButton.setText("获取验证码");
                        Toast.makeText(getApplicationContext(),
                                "验证码发送失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("获取验证码");
                Log.v(tag, arg0.toString());
            }
        });
        // 10-second timeout, zero retries and a backoff multiplier of 1, so a timed-out send is
        // not resent automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                0, 1.0f));
        // 加入请求队列
        BaseApplication.getBaseInstance().addToRequestQueue(request);

    }

    /**
     * 请求修改手机号码.
     */
    public void changePhone(final String userid, final String phone) {
        // 通过方法生成请求url
        String url = PhoneCheckRequests.getChangePhoneUrl(getApplicationContext(),
                userid, phone);
        // 打印返回url
        Logger.debug("request", url);
        // 开始网络请求
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // 解析
                Map<String, String> map = PhoneCheckParser
                        .parseChangePhone(response);
                // 打印返回值
                Logger.debug("request", response);
                // 解析数据不为空.
                if (map != null) {
                    // 解析状态码
                    String result = map.get("code");
                    // 保存成功
                    if (result.equals("1")) {
                        // The number is stored for this user in PageExtra before navigating. The
                        // notify flag is set to 1 only after jumpAfterVerify has started the next
                        // screen.
                        PageExtra.setPhone(userid, phone);
                        // 页面跳转
                        jumpAfterVerify();
                        PageExtra.setNotify("1");
                        // When face verification follows, the success toast is skipped because
                        // jumpAfterVerify has already opened the face screen.
                        if (PageExtra.getIsNeedFace()) {

                            return;
                        }
                        Toast.makeText(getApplicationContext(),
                                "修改成功", Toast.LENGTH_SHORT)
                                .show();

                    } else {
                        Toast.makeText(getApplicationContext(),
                                "修改失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.v(tag, arg0.toString());
            }
        });
        // No retry policy is set here, so Volley's default applies, unlike the send request.
        BaseApplication.getBaseInstance().addToRequestQueue(request);
    }

    /**
     * 检查验证码. 与本地记录的验证码一致就发送修改手机号码请求.
     */
    private void checkVerifyCode(String inputCode) {
        // 验证码格式检测
        if (!inputCode.equals("") || !inputCode.equals(null)) {
            PhoneCheckUtil.init(this);
            // 获取验证信息.
            String notifyCode = PageExtra.getNotify();
            // 获取手机号码输入框输入号码
            String phoneNumber = getPhoneInput();
            // 判断验证码是否正确,是就发送修改号码请求.
            if (isCodeValid(inputCode, phoneNumber)) {
                // The user id comes from PageExtra, not from anything typed on this screen.
                changePhone(PageExtra.getUid(), phoneNumber);
            }
            // 否则直接提示验证码有误.
            else {
                // Toast提示:
                Toast.makeText(getApplicationContext(), "验证码输入有误",
                        Toast.LENGTH_SHORT).show();
                // 可能是验证码超时,或者用户输入就是存在错误.
            }

        } else {
            // Toast提示:
            Toast.makeText(getApplicationContext(), "您输入的验证码有误,请重新输入!",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back returns to LoginActivity and finishes this screen, consuming the key
        // instead of doing the normal back navigation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Network availability is checked before any input validation. The number is then
            // checked in order: empty, length not 11, first character. An 11-character entry
            // starting with 1 reaches requestVerifyCode. One starting with any other character
            // gets the same wrong-number message as a bad length.
            case R.id.check_identifying_btn:
                // 首先检查网络是否可用.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    // 获取手机号码
                    String phoneNumber = getPhoneInput();
                    // 判断手机号码控制检测
                    if (phoneNumber.equals("") || phoneNumber.equals(null)) {
                        // 提示手机号码为空.
                        showErrorToast(R.string.check_no_number);
                    }
                    // 手机号码位数检测
                    else if (phoneNumber.length() != 11) {
                        showErrorToast(R.string.check_right_number);
                    }
                    // 手机号码开头检测
                    else if (phoneNumber.startsWith("1")) {
                        // 修改获取验证码按钮的文字.
                        sendCodeButton.setText("获取中...");
                        // 获取通知标志.
                        String notify = PageExtra.getNotify();
                        Logger.error(tag, phoneNumber.toString() + notify);
                        // 向服务端请求发送验证码.
                        requestVerifyCode(phoneNumber);
                    }
                    // 未通过开头检测,提示请输入正确的手机号码.
                    else {
                        // Toast提示:
                        showErrorToast(R.string.check_right_number);
                    }
                }
                // 网络不正常.
                else {
                    Toast.makeText(getApplicationContext(), "请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.check_ok_btn:
                // 检查验证码是否合法
                String inputCode = codeInput.getText().toString().trim();
                // Only an empty code is rejected here. A non-empty code is joined with
                // USER_NOTIFY_KEY and encrypted before checkVerifyCode, so the code saved from the
                // server has to be in that encrypted form to match.
                if (inputCode.equals("")) {
                    // 提示输入验证码错误!
                    showErrorToast(R.string.check_no_code);
                } else {
                    // 验证码加密
                    checkVerifyCode(EncryptUtil.encrypt(inputCode
                            + getNotifyKey()));
                }

                break;
            default:
                break;

        }
    }

    /**
     * Shows an ErrorToast with the error icon; it takes a string resource id, not literal text.
     */
    public void showErrorToast(int msgId) {
        // 显示提示
        new ErrorToast(this).setIcon(R.drawable.error_toast_icon).setMessage(msgId).show();
    }

    // 返回键返回登录界面.
    public void gotoLogin() {
        // Shared by the back key and the back icon: opens LoginActivity, then finishes this
        // screen.
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    /**
     * 读取其他Activity发过来的Intent提供的附加参数..
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
    }

    /**
     * 返回手机号码输入框的字符串,裁剪前后空格.
     */
    private String getPhoneInput() {
        // Trimmed, so spaces around the number do not count toward the 11-character check.
        return phoneInput.getText().toString().trim();
    }

    @Override
    protected void init() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {

    }

    /**
     * 提交后,页面跳转.
     */
    private void jumpAfterVerify() {
        new ActionRecorder(this).setAction("start");
        new ActionRecorder(this)
                .commit();
        // Face verification takes priority. FaceVerifyActivity opens when the introduction is
        // marked as not to be shown again, and FaceIntroduceActivity opens otherwise.
        if (PageExtra.getIsNeedFace()) {
            // 跳转到拍照界面
            if (PageExtra.getFaceIntroduceNotAgain()) {
                startActivity(new Intent(this, FaceVerifyActivity.class));
            } else
                startActivity(new Intent(this, FaceIntroduceActivity.class));
            finish();
            return;
        }
        // Teachers at a school who still need the school hint go to SelectSchoolActivity tagged
        // from=login. Everyone else has LoginActivity closed through the app's activity manager
        // and then opens MainActivity with fromSplash set to true.
        if (PageExtra.isTeacher() && PageExtra.isSchoolTea()
                && PageExtra.isSelectSchoolHint()) {
            Intent toSelectSchool = new Intent(this,
                    SelectSchoolActivity.class);
            toSelectSchool.putExtra("from", "login");
            startActivity(toSelectSchool);
        } else {
            ((ModelApplication) getApplicationContext()).getActivityManager().finishActivity(
                    LoginActivity.class);
            Intent intent = new Intent();
            intent.putExtra("fromSplash", true);
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }
        // Every path through this method finishes the screen, so it does not stay on the back
        // stack after a successful change.
        finish();
    }

    private String getNotifyKey() {
        // Read from the properties loaded in ModelApplication.initConfig. It returns null when the
        // key is absent.
        String verify = BaseConfig.getInstance().getConfig().getProperty("USER_NOTIFY_KEY");
        return verify;
    }

    /**
     * 定时器. 60秒,每个1秒,触发,表示获取验证码按钮上的倒计时,60秒后重新可以点击.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the send button and lets the phone field take focus again, so the number
            // can be edited once the countdown ends.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Relocks the controls on every tick and shows whole seconds left, for example 45300
            // ms remaining shows 45秒.
            sendCodeButton.setClickable(false);
            phoneInput.setFocusable(false);
            sendCodeButton.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 返回登录界面
            gotoLogin();
        }
    };

    /**
     * 判断验证码是否正确
     */
    private boolean isCodeValid(String code, String number) {
        // Walks every saved record for the number and accepts the first one whose code equals the
        // encrypted input and whose expiry is not before the current time. For example, an expiry
        // of 1000 passes at current time 999 or 1000 and fails at 1001.
        ArrayList<PhoneVerifyInfo> list = new ArrayList<PhoneVerifyInfo>();
        try {
            list = PhoneVerifyStore.query(number);
            boolean matched = false;
            for (int i = 0; i < list.size(); i++) {
                PhoneVerifyInfo phoneInfo = list.get(i);
                // 拿出本地存储的验证信息.
                String storeCode = phoneInfo.getCode();
                String expireTime = phoneInfo.getExpireTime();
                // Both times are parsed as longs on each iteration. A non-numeric value throws,
                // and the catch below returns false.
                long storeExpireTime = Long.parseLong(TimeUtil.getCurrentTime());
                long incepteExpireTime = Long.parseLong(expireTime);

                // 判断输入的验证码是否与本地验证码一致, 且当前时间未超过有效期.
                if (code.equals(storeCode)
                        && storeExpireTime <= incepteExpireTime) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return false;
            }
        } catch (Exception e) {
            Logger.info(tag, e.toString());
            return false;
        }
        try {
            // After a match, the number's saved records are deleted. A failed delete is only
            // logged, and the code still counts as valid.
            PhoneVerifyStore.delete(number);
        } catch (Exception e) {
            Logger.info(tag, e.toString());
        }
        return true;

    }

}
