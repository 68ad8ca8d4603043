/*
 * Sends SMS verification requests and checks typed codes against records stored on the device.
 * requestCode asks the server through SEND_CODE. On success it stores the phone, the returned
 * verifycode and an expiry time in PhoneVerifyStore, starts a 60-second countdown on the button
 * and enables the login view. checkCode later encrypts the typed code with the USER_NOTIFY_KEY
 * config value and compares it with those records, so both steps must use the same phone string.
 * resultCode keeps the server's last answer for callers to read.
 */
package com.obdera.jmlpalmtop.phone.checkphone;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.util.EncryptUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyInfo;
import com.obdera.jmlpalmtop.phone.checkphone.data.PhoneVerifyStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机验证码：请求服务器发短信（SEND_CODE），把服务器给的加密验证码和有效期记在本地，
 * 再把用户输入的验证码按同样方式加密后与本地记录核对。
 */
public class CheckPhoneManager {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000L;

    private final Context context;
    /**
     * Stays "" until a send response arrives; each later response overwrites it, failures
     * included.
     */
    private String resultCode = "";

    public CheckPhoneManager(Context context) {
        this.context = context;
    }

    /**
     * 请求给 phone 发验证码（type："1" 手机号登录，"2" 绑定新手机）。发送成功后按钮倒计时 60 秒，
     * 登录按钮可用；失败时按钮复原并提示服务器的消息。
     */
    public void requestCode(String type, final String phone, final TextView codeButton,
                            final TextView loginText) {
        // The button stays unclickable for the whole request, so repeated taps cannot send a
        // second one. Only a failure or the end of the countdown makes it clickable again.
        codeButton.setClickable(false);
        codeButton.setText("获取中...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("type", type);
        CourseApi.send(Request.Method.GET, "SEND_CODE", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Map<String, String> map = PhoneCheckParser.parseSendCode(response);
                        // The parser gives "" for a missing "code", and a null map from an
                        // unparseable body also gives "". Both cases fall into the failure branch.
                        resultCode = map == null ? "" : map.get("code");
                        if ("1".equals(resultCode)) {
                            PhoneVerifyInfo info = new PhoneVerifyInfo();
                            info.setPhone(phone);
                            info.setCode(map.get("verifycode"));
                            info.setExpireTime(TimeUtil.getExpireTime());
                            PhoneVerifyStore.save(info);
                            startCountDown(codeButton);
                            loginText.setEnabled(true);
                            Toast.makeText(context, "验证码已经发送到您的手机，请注意查收",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            resetButton(codeButton);
                            String msg = map == null ? "" : map.get("msg");
                            Toast.makeText(context, TextUtils.isEmpty(msg) ? "获取验证码失败" : msg,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        resetButton(codeButton);
                        Toast.makeText(context, "获取验证码失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 播放中的手机验证：给用户登记的手机发验证码（type "3"，手机号须已登记）
     */
    public void sendVerifyCode(String userName, String phone, TextView codeButton, TextView confirmText) {
        requestCode("3", phone, codeButton, confirmText);
    }

    /**
     * 输入的验证码是否与发给 phone 且未过期的某条记录相同；相同时该手机号的记录作废
     */
    public boolean checkCode(String inputCode, String phone) {
        String encrypted = EncryptUtil.encrypt(inputCode + BaseConfig.getInstance().getConfig()
                .getProperty("USER_NOTIFY_KEY"));
        // The stored expiry is compared numerically with the current time, so both must use the
        // same unit. A record expiring at 1000 still matches at 1000 and fails at 1001.
        long now = Long.parseLong(TimeUtil.getCurrentTime());
        List<PhoneVerifyInfo> list = PhoneVerifyStore.query(phone);
        // Records are checked newest first and any one valid match is enough, so an older code
        // that has not expired still works after a resend.
        for (PhoneVerifyInfo info : list) {
            if (encrypted.equals(info.getCode()) && now <= Long.parseLong(info.getExpireTime())) {
                // Deleting every record for the phone on success makes each code usable only once.
                PhoneVerifyStore.delete(phone);
                return true;
            }
        }
        return false;
    }

    /** 最近一次发送验证码时服务器返回的 code（"1" 成功，"-2" 手机号未注册） */
    public String getResultCode() {
        return resultCode;
    }

    private void startCountDown(final TextView codeButton) {
        new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 45300 ms appears as "45秒".
                codeButton.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                resetButton(codeButton);
            }
        }.start();
    }

    private void resetButton(TextView codeButton) {
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
    }
}
