/*
 * Runs the login screen's network and local-account steps. login() first checks PageExtra for a
 * live session; if one exists it logs that session out on the server instead of logging in, and
 * otherwise it queues a LoginRequest. The other network calls go through get(), which parses the
 * body as JSON and turns network or parse errors into failCallBack. Results reach callers through
 * the callback fields and the offline listener, and a null one drops its result. saveUser and
 * savePassword write the local user table that offlineLogin and getSavedUser read.
 */
package com.obdera.jmlpalmtop.phone.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.extra.Session;
import com.obdera.frame.log.Logger;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.entity.User;
import com.obdera.jmlpalmtop.phone.faq.LoginRequest;
import com.obdera.jmlpalmtop.phone.service.UserInfoService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录控制：在线登录（LoginRequest）、本机上一次会话的注销、用户名检查、服务器时间、
 * 保存登录用户与密码、离线登录。请求都以 "LoginActivity" 为 tag，登录页关闭时一起取消。
 */
public class LoginManager {

    /**
     * Serves both as the log tag and as the request-queue tag, so every request sent from here can
     * be cancelled together by this tag.
     */
    private static final String TAG = "LoginActivity";

    private final Context context;
    /**
     * These fields are read only when the asynchronous responses arrive, so replacing one later
     * redirects results that are still in flight.
     */
    private ResultCallback<ContentValues> loginCallback;
    private ResultCallback<ContentValues> logoutCallback;
    private OfflineLoginListener offlineLoginListener;

    public interface OfflineLoginListener {
        void onLoginSuccess(User user);

        void onLoginFail();
    }

    public LoginManager(Context context) {
        this.context = context;
    }

    public void setLoginCallback(ResultCallback<ContentValues> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLogoutCallback(ResultCallback<ContentValues> logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void setOfflineLoginListener(OfflineLoginListener listener) {
        this.offlineLoginListener = listener;
    }

    /**
     * 本机还保持着上一次登录的会话时，先在服务器注销它（结果交给 logoutCallback，成功后登录页会重新调用本方法）；
     * 否则发登录请求，结果交给 loginCallback。
     */
    public void login(Context context, String userName, String password) {
        // Both a login flag and a non-empty uid are required; if either is missing, no logout is
        // attempted and the login request goes out directly.
        if (PageExtra.isLogin() && !TextUtils.isEmpty(PageExtra.getUid())) {
            logoutSession(PageExtra.getUid());
            return;
        }
        LoginRequest request = new LoginRequest(context, userName, password,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "login failed: " + error);
                        if (loginCallback != null) {
                            loginCallback.failCallBack();
                        }
                    }
                }, new Response.Listener<ContentValues>() {
                    @Override
                    public void onResponse(ContentValues result) {
                        if (loginCallback != null) {
                            loginCallback.successCallBack(result);
                        }
                    }
                });
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private void logoutSession(String uid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", uid);
        params.put("flag", "1");
        get("LOGOUT", params, new ResultCallback<JSONObject>() {
            @Override
            public void successCallBack(JSONObject json) {
                // A reply that parses but carries any code other than "1" is treated as a failed
                // logout and forwarded to logoutCallback.failCallBack.
                if (!"1".equals(json.optString("code"))) {
                    failCallBack();
                    return;
                }
                // Clearing the session id and login flag first means the next login() call passes
                // the session check and sends a real login request.
                PageExtra.setSid("");
                PageExtra.setLogin(false);
                if (logoutCallback != null) {
                    ContentValues values = new ContentValues();
                    values.put("code", json.optString("code"));
                    logoutCallback.successCallBack(values);
                }
            }

            @Override
            public void failCallBack() {
                if (logoutCallback != null) {
                    logoutCallback.failCallBack();
                }
            }
        });
    }

    /**
     * 检查登录页输入的用户名，回调得到服务器的 code（"-2" 表示该账号存在）
     */
    public void checkUserName(final ResultCallback<String> callback) {
        // The manager's context must be the Activity whose layout contains et_user_name; any other
        // Context fails the cast.
        EditText userNameEdit = (EditText) ((Activity) context).findViewById(R.id.et_user_name);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userNameEdit.getText().toString().trim());
        get("USER_CHECK", params, new ResultCallback<JSONObject>() {
            @Override
            public void successCallBack(JSONObject json) {
                // optString with a null default gives the callback null when the reply has no
                // "code".
                callback.successCallBack(json.optString("code", null));
            }

            @Override
            public void failCallBack() {
                callback.failCallBack();
            }
        });
    }

    /**
     * 取服务器时间（yyyy-MM-dd HH:mm:ss），取不到时回调 null
     */
    public void requestServerTime(final ResultCallback<String> callback) {
        get("SERVER_TIME", null, new ResultCallback<JSONObject>() {
            @Override
            public void successCallBack(JSONObject json) {
                callback.successCallBack(json.optString("time", null));
            }

            @Override
            public void failCallBack() {
                callback.failCallBack();
            }
        });
    }

    /**
     * 登录成功后记下当前用户：会话 uid 与本机用户表（用户名、登录时间）
     */
    public void saveUser(ContentValues result, String userName) {
        String uid = result.getAsString("uid");
        // The uid comes from the login result. A new user is inserted with an empty password,
        // which savePassword can fill in.
        Session.setUid(uid);
        if (UserInfoService.isUserExist(uid)) {
            UserInfoService.updateUserName(uid, userName);
        } else {
            UserInfoService.insertUser(uid, userName, "");
        }
        // Refreshed on every login, for new and existing users alike.
        UserInfoService.updateLoginTime(uid, TimeUtil.format(new Date()));
    }

    /**
     * 用本机登录密钥加密后保存密码，供离线登录核对
     */
    public void savePassword(String uid, String password, String userName) {
        try {
            // Encrypted with Session.getLoginKey() before storage. If encryption or the database
            // write throws, the error is logged and the logged-in flag is not set.
            String encrypted = UrlCipher.encrypt(Session.getLoginKey(), password);
            if (UserInfoService.isUserExist(uid)) {
                UserInfoService.updatePassword(uid, encrypted);
            } else {
                UserInfoService.insertUser(uid, userName, encrypted);
            }
            AppSettings.getInstance().setLoggedIn(uid, true);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /** 最近一次在本机登录的用户 */
    public User getSavedUser() {
        return UserInfoService.getLastUser();
    }

    /**
     * 离线登录：该用户名在本机登录过，且输入的密码与用 loginKey 解开的已存密码相同
     */
    public void offlineLogin(String loginKey, String userName, String password) {
        // Without a listener there is nowhere to report, so no lookup is done at all.
        if (offlineLoginListener == null) {
            return;
        }
        String uid = UserInfoService.getUidByName(userName);
        // An unknown user name, an empty password or a mismatch all end in onLoginFail; a match
        // refreshes the login time before reporting the user.
        if (uid != null && !TextUtils.isEmpty(password)
                && password.equals(UserInfoService.getPassword(uid, loginKey))) {
            UserInfoService.updateLoginTime(uid, TimeUtil.format(new Date()));
            offlineLoginListener.onLoginSuccess(new User(uid, userName));
        } else {
            offlineLoginListener.onLoginFail();
        }
    }

    /**
     * GET courseapi + 路径键，回调解析后的 JSON 对象；网络错误或不是 JSON 时 failCallBack
     */
    private void get(String pathKey, Map<String, String> params,
                     final ResultCallback<JSONObject> callback) {
        CourseApi.send(Request.Method.GET, pathKey, params, TAG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject json;
                        try {
                            // Any exception while parsing an empty or non-JSON body becomes
                            // failCallBack.
                            json = new JSONObject(response);
                        } catch (Exception e) {
                            callback.failCallBack();
                            return;
                        }
                        // successCallBack is called outside the try, so an exception thrown by the
                        // callback is not turned into failCallBack.
                        callback.successCallBack(json);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.failCallBack();
                    }
                });
    }
}
