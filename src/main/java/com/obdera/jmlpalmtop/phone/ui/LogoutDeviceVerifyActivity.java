/*
 * Unbinds a device in two steps. sendCode asks SEND_CODE to text a code, keeps the server's
 * verifycode answer and locks the send button for a 60-second countdown. submit checks the typed
 * code locally against that answer using EncryptUtil.encrypt and the configured USER_NOTIFY_KEY,
 * and posts LOGOUT_DEVICE only when they match. On success the page shows a toast and returns to
 * the matching login page. release cancels any running countdown.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obdera.analysis.util.EncryptUtil;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.util.ServerCall;
import com.obdera.jmlpalmtop.phone.util.TitleBar;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 解绑设备: proves by a code sent to the account's phone (SEND_CODE type "3") that the user may free
 * the device chosen on LogoutDeviceActivity, then unbinds it (LOGOUT_DEVICE) and goes back to the
 * login the user came from (extra "type": "1" phone number, otherwise account / WeChat).
 */
public class LogoutDeviceVerifyActivity extends BaseActivity {

    private String userId;
    private String mobilePhone;
    private String deviceId;
    private String loginType;
    /** What the server answered for the sent code: md5(code + USER_NOTIFY_KEY). */
    private String verifyCode;

    private EditText codeEdit;
    private TextView sendCodeView;
    private CountDownTimer countDownTimer;
    private final ServerCall server = new ServerCall(this);

    @Override
    protected void init() {
        setContentView(R.layout.activity_logout_device_verify);
        // The four extras are read once, here. A missing extra stays null and is put into the
        // request maps as it is.
        userId = getIntent().getStringExtra("userID");
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        deviceId = getIntent().getStringExtra("id");
        loginType = getIntent().getStringExtra("type");
    }

    @Override
    protected void initViews() {
        TitleBar.show(this, "验证身份");
        codeEdit = (EditText) findViewById(R.id.verify_code);
        sendCodeView = (TextView) findViewById(R.id.verify_send_code);
        ((TextView) findViewById(R.id.verify_phone_tip)).setText(
                "为保证账号安全，将向您绑定的手机 " + maskPhone(mobilePhone) + " 发送验证码");
    }

    /**
     * Keeps the first 3 and last 4 characters: for example, 12345678901 becomes 123****8901. null
     * gives "", and a string shorter than 7 characters is shown unmasked.
     */
    private static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    @Override
    protected void initListeners() {
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.verify_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verify_send_code) {
            sendCode();
        } else if (id == R.id.verify_submit) {
            submit();
        }
    }

    private void sendCode() {
        if (TextUtils.isEmpty(mobilePhone)) {
            Toast.makeText(context, "账号未绑定手机，无法验证", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so repeated taps cannot ask for more codes. Both failure
        // paths below re-enable it, while success keeps it locked until the countdown ends.
        sendCodeView.setClickable(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobilePhone);
        params.put("type", "3");
        server.get("SEND_CODE", params, new ServerCall.Answer("验证码发送失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                // optString returns an empty string, not null, when verifycode is absent.
                verifyCode = json.optString("verifycode");
                startCountDown();
                Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onFailure(JSONObject json) {
                sendCodeView.setClickable(true);
            }

            @Override
            protected void onNetworkError(VolleyError error) {
                sendCodeView.setClickable(true);
            }
        });
    }

    /**
     * A new code can be asked for after 60 seconds.
     */
    private void startCountDown() {
        // Runs 60000 ms with a tick every 1000 ms. The integer division truncates, so a tick with
        // 59500 ms left shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                sendCodeView.setText("获取验证码");
                sendCodeView.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    private void submit() {
        final String input = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            Toast.makeText(context, R.string.check_no_code, Toast.LENGTH_SHORT).show();
            return;
        }
        String notifyKey = BaseConfig.getInstance().getConfig().getProperty("USER_NOTIFY_KEY");
        // verifyCode stays null until a send succeeds, so a submit before that is rejected here
        // without any request. Otherwise the typed code plus the key must encrypt to the stored
        // answer.
        if (verifyCode == null || !verifyCode.equals(EncryptUtil.encrypt(input + notifyKey))) {
            Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("id", deviceId);
        params.put("mobile", mobilePhone);
        // The plain typed code is sent, not the encrypted value.
        params.put("verifycode", input);
        server.postOnce("LOGOUT_DEVICE", params, new ServerCall.Answer("解绑失败") {
            @Override
            protected void onSuccess(JSONObject json) {
                onDeviceUnbound();
            }
        });
    }

    /**
     * Back to the login page the user came from (still open under this one), to log in again.
     */
    private void onDeviceUnbound() {
        Toast.makeText(context, "设备已解绑，请重新登录", Toast.LENGTH_LONG).show();
        // Only "1" picks the phone-number login; null or any other type goes to LoginActivity.
        Class<?> loginPage = "1".equals(loginType) ? PhoneumberLoginActivity.class : LoginActivity.class;
        Intent intent = new Intent(this, loginPage);
        // CLEAR_TOP with SINGLE_TOP closes every page above an existing login page and hands this
        // intent to that page instead of creating a new one. If no login page is in the task, a
        // new one starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void release() {
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from touching the send view after the page has
            // gone.
            countDownTimer.cancel();
        }
    }
}
