/*
 * Fetches a token with an ExamRequest of type REQUEST_KEY, stores the returned token, longtime and
 * timeout in AppSettings, where LoginRequest reads the token and longtime when signing, and
 * reports the outcome to a callback. Callers set the callback with setTokenCallback before calling
 * requestToken, which takes it over and clears the field, so each callback serves one request.
 */
package com.obdera.jmlpalmtop.phone.faq;

import android.content.ContentValues;

import com.obdera.frame.callback.RequestCallback;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.data.ExamRequest;
import com.obdera.jmlpalmtop.phone.data.ExamRequestType;
import com.obdera.jmlpalmtop.phone.config.AppSettings;

public class TokenManager {

    /**
     * Created lazily on the first getInstance call; the public constructor still allows separate
     * instances, each with its own callback field.
     */
    private static TokenManager instance;
    private String TAG = "TokenRequest";
    private TokenCallback tokenCallback;

    public interface TokenCallback {

        void onSuccess();

        void onFailure();

    }

    public void setTokenCallback(TokenCallback callback) {
        this.tokenCallback = callback;
    }

    public TokenManager() {
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void requestToken() {
        // The callback belongs to this request only; a later request by another caller must not run it again.
        final TokenCallback tokenCallback = this.tokenCallback;
        this.tokenCallback = null;
        final ExamRequest request = new ExamRequest(ExamRequestType.REQUEST_KEY);
        Logger.info(">] 随堂考 GetToken 开始 loader", com.alibaba.fastjson.JSONObject.toJSONString(request));
        request.setCallback(new RequestCallback() {

            @Override
            public void onSuccess() {
                try {
                    // A result of another type throws ClassCastException, which the catch below
                    // turns into onFailure.
                    ContentValues value = (ContentValues) request.getResult();
                    Logger.info(">] 随堂考 ", "回调成功");
                    if (value == null) {
                        Logger.info(">] 随堂考 GetToken response=", "获取token信息是null");
                        if (tokenCallback != null) {
                            tokenCallback.onFailure();
                        }
                        return;
                    }
                    // getAsInteger returns null for a missing or non-numeric code, and unboxing
                    // that null throws into the catch, so only a code of exactly 1 reaches the
                    // success path.
                    if (value.getAsInteger("code") == 1) {
                        String token = value.getAsString("token");
                        // Each value is saved only when non-empty, so an empty field leaves the
                        // previously stored value in place.
                        if (StringUtils.isNotNull(token)) {
                            AppSettings.getInstance().setToken(token);
                        }
                        String longtime = value.getAsString("longtime");
                        if (StringUtils.isNotNull(longtime)) {
                            AppSettings.getInstance().setLongTime(longtime);
                        }

                        String timeout = value.getAsString("timeout");
                        if (StringUtils.isNotNull(timeout)) {
                            // A non-numeric timeout throws NumberFormatException and ends in
                            // onFailure, though the token and longtime are already saved by then.
                            AppSettings.getInstance().setTimeout(Integer.valueOf(timeout));
                        }
                        // Without a callback the settings are still updated, and nothing else is
                        // notified.
                        if (tokenCallback != null) {
                            Logger.info(">] 随堂考 GetToken 走1", "tokenCallBack.CallBackSuccess()");
                            tokenCallback.onSuccess();
                        }

                    } else {
                        if (tokenCallback != null) {
                            Logger.info(">] 随堂考 GetToken 走2", "tokenCallBack.CallBackFail()");
                            tokenCallback.onFailure();
                        }
                    }
                } catch (Exception e) {
                    Logger.info(">] 随堂考 GetToken 进入catch", "错误");
                    Logger.error(TAG, e.toString());
                    if (tokenCallback != null) {
                        tokenCallback.onFailure();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Network or request errors report onFailure, and nothing is written to
                // AppSettings.
                try {
                    Logger.info(">] 随堂考", " GetToken失败 onError");
                    Logger.error(TAG, throwable.toString());
                    if (tokenCallback != null) {
                        Logger.info(">] 随堂考 GetToken失败 走3", "tokenCallBack.CallBackFail()");
                        tokenCallback.onFailure();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Started only after the callback is attached.
        request.start();
    }


}
