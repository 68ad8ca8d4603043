/*
 * Receives WeChat SDK callbacks and, after a successful authorization login, runs a chain of
 * network calls that ends either in an app login or in binding the WeChat account to the signed-in
 * user. onCreate and onNewIntent hand the incoming intent to the WeChat API object, which calls
 * back onResp. A share result only shows a tip and closes. A successful auth result runs
 * requestAccessToken, then handleAccessTokenResponse, then requestWxUserInfo, which uses the saved
 * state to choose thirdPartyLogin or bindWxAccount. Every request goes through the application's
 * Volley queue, so each step runs in a response callback, and a successful login stores the user's
 * profile through PageExtra, AppSettings and UserInfoService before opening the next screen.
 */
package com.obdera.jmlpalmtop.wxapi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.Analysis;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisHelper;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.crypto.UrlCipher;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.HtmlCache;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.PreferenceHelper;
import com.obdera.frame.extra.SessionUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.faq.widget.ToastHelper;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.jpush.service.JpushService;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.service.UserInfoService;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.LoginActivity;
import com.obdera.jmlpalmtop.phone.ui.LogoutDeviceActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.ui.NewPhoneNumberActivity;
import com.obdera.jmlpalmtop.phone.ui.SelectSchoolActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.ErrorToast;
import com.obdera.jmlpalmtop.phone.ui.widget.LoginToast;
import com.obdera.jmlpalmtop.phone.util.TipsUtil;
import com.obdera.jmlpalmtop.phone.util.TipsUtil.TipsType;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * WeChat API handle created in onCreate; onNewIntent reuses it, so it has to exist before any
     * later intent is delivered to this activity.
     */
    private IWXAPI api;
    /**
     * Both context and hostContext are this activity; the Volley callbacks use them for toasts,
     * tips and AppInfo lookups.
     */
    private Context context = this;
    /**
     * WeChat unionid, filled in by requestWxUserInfo; bindWxAccount's request and the
     * device-logout intent extras in handleLoginResult read it later.
     */
    String unionID = "";
    private Context hostContext = this;
    /**
     * Copied from the successful SendAuth response; requestWxUserInfo compares it with "login" and
     * "boundwxin" to choose the next request.
     */
    private String state = "";
    /**
     * 微信回调的Uri
     */
    public static Uri wxCallbackUri = Uri
            .parse("content://zygjProvider/observer/wxcallback");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
        //解决android8.0的bug,android8.0透明背景设置强制竖屏造成的崩溃
        //判断是否是Android 8.0的系统，以及存在透明主题的窗口,则解除方向锁定
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentWindow()) {
            // This has to run before super.onCreate, because on API 26 the platform checks the
            // requested orientation of translucent activities inside Activity.onCreate; clearing
            // it first lets that check pass.
            unlockScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        // The app id is read from the BaseConfig properties under "wxappid", the same value
        // requestAccessToken sends as appid. handleIntent then parses the launch intent and calls
        // back onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, BaseConfig.getInstance().getProperties().getProperty("wxappid"), false);
        api.handleIntent(getIntent(), this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are only logged; no screen opens and the activity
        // does not finish here.
        Log.e("weibo", req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {

        getContentResolver().notifyChange(wxCallbackUri, null);// 通知前页面,已收到回调
        // Share results: errCode picks the tip, and result only feeds the debug log. For example,
        // ERR_USER_CANCEL shows the share_cancel warning and logs the wx_code_cancel resource id,
        // while an unlisted code shows no tip and logs wx_code_unknown.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            int result = 0;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    TipsUtil.showTips(this, TipsType.SUCC, R.string.share_send_success);
                    result = R.string.wx_code_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    TipsUtil.showTips(this, TipsType.WARNING, R.string.share_cancel);
                    result = R.string.wx_code_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    TipsUtil.showTips(this, TipsType.WARNING, R.string.share_non_authorized);
                    result = R.string.wx_code_deny;
                    break;
                default:
                    result = R.string.wx_code_unknown;
                    break;
            }
            Logger.debug("WXEntryActivity--微信回调消息", "code" + resp.errCode + "result" + result);
            finish();
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Auth-login results: every code except ERR_OK shows a toast and closes at once.
            // ERR_OK keeps the activity open because the access-token exchange continues in the
            // background.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权登录
                    Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消授权登录
                    Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:// 成功授权登录
                    // The cast is done only on the ERR_OK branch of a COMMAND_SENDAUTH response,
                    // where the SDK delivers a SendAuth.Resp; the one-time code is exchanged for a
                    // token next, and state is kept for requestWxUserInfo.
                    SendAuth.Resp res = (SendAuth.Resp) resp;
                    String code = res.code;
                    state = res.state;
                    requestAccessToken(code);
                    break;
                default:
                    Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so later getIntent calls see the new one;
        // handleIntent then dispatches it through the same onReq/onResp path that onCreate uses.
        setIntent(intent);
        api.handleIntent(intent, this);

    }

    /**
     * 调用access_token网络请求,（登录第二步：根据code等参数获取微信服务器上的access_token）
     * <p/>
     * https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code          请求方法
     * 参数            是否必须
     * appid               是
     * 应用唯一标识，在微信开放平台提交应用审核通过后获得
     * <p/>
     * secret              是
     * 应用密钥AppSecret，在微信开放平台提交应用审核通过后获得
     * <p/>
     * code                是
     * 填写第一步获取的code参数
     * <p/>
     * grant_type          是
     * 填authorization_code
     */
    private void requestAccessToken(String code) {
        //构造url
        String URL = BaseConfig.getInstance().getProperties().getProperty("WX_ACCESS_TOKEN_URL") +
                "appid=" + BaseConfig.getInstance().getProperties().getProperty("wxappid") + "&" +
                "secret=" + BaseConfig.getInstance().getProperties().getProperty("WX_KEY") + "&" +
                "code=" + code + "&" +
                "grant_type=authorization_code";
        // The URL is plain concatenation with nothing added after the configured base, so the
        // WX_ACCESS_TOKEN_URL property has to end where the first query parameter begins, for
        // example with "?". This is a GET request, and its body goes unchanged to
        // handleAccessTokenResponse.
        StringRequest request = new StringRequest(URL, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String s) {
                handleAccessTokenResponse(s);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the Volley message is shown as a warning tip and the
                // login attempt ends here.
                TipsUtil.showTips(context, TipsType.WARNING, error.getMessage());
                finish();
            }
        });
       // Queued on the shared application request queue; nothing further happens until Volley
       // delivers a response or an error.
       BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 获取access_token后的微信服务器返回值会有这些数据 （access_token用户调用接口的凭证，openid唯一标识）
     * JSON返回样例：code
     * {
     * "access_token":"ACCESS_TOKEN",
     * "expires_in":7200,
     * "refresh_token":"REFRESH_TOKEN",
     * "openid":"OPENID",
     * "scope":"SCOPE",
     * "unionid":"o6_bmasdasdsad6_2sgVt7hMZOPfL"
     * }
     * 返回数据说明
     * 参数            说明
     * access_token    接口调用凭证
     * expires_in      access_token接口调用凭证超时时间，单位（秒）
     * refresh_token   用户刷新access_token
     * openid          授权用户唯一标识
     * scope           用户授权的作用域，使用逗号（,）分隔
     * unionid         当且仅当该网站应用已获得该用户的userinfo授权时，才会出现该字段。
     */
    private void handleAccessTokenResponse(String response) {

        // A true result from isWxError sends the body on to JSON parsing; a false result shows the
        // raw body as a warning tip and closes.
        if (isWxError(response)) {
            String accessToken = null;
            String openid = null;
            try {
                // getString throws JSONException when a key is missing, so a body without
                // access_token or openid lands in the catch block.
                JSONObject object = new JSONObject(response);
                accessToken = object.getString("access_token");
                openid = object.getString("openid");
            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
            // The user-info request goes out only when both values are non-empty; otherwise a
            // toast reports the missing openid and the activity closes.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openid)) {
                requestWxUserInfo(accessToken, openid);
            } else {
                Toast.makeText(context, "登录失败+没有openId", Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            TipsUtil.showTips(context, TipsType.WARNING, "错误：" + response);
            finish();
        }
    }

    private boolean isWxError(String response) {
        return (("errmsg".contains(response) && !"ok".equals(response)) || (!"errcode".contains(response) && !"errmsg".contains
                (response)));
    }

    /**
     * 获取用户个人信息，使用上面返回的（access_token接口调用凭证, openid唯一标识）参数
     * 请求方法
     * 参数          是否必须          说明
     * access_token    是             调用凭证
     * openid          是             普通用户的标识，对当前开发者帐号唯一
     * <p/>
     * 返回参数说明
     * 参数           说明
     * openid          普通用户的标识，对当前开发者帐号唯一
     * nickname        普通用户昵称
     * sex             普通用户性别，1为男性，2为女性
     * province        普通用户个人资料填写的省份
     * city            普通用户个人资料填写的城市
     * country         国家，如中国为CN
     * headimgurl      用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空
     * privilege       用户特权信息，json 数组，如微信沃卡用户为（chinaunicom）
     * unionid         用户统一标识。针对一个微信开放平台帐号下的应用，同一用户的 unionid 是唯一的。
     */
    private void requestWxUserInfo(String accessToken, String openid) {
        // The access token is appended directly after the configured WX_USERINFO_URL, so that
        // property has to end with the access-token parameter name and "="; openid follows as the
        // second parameter.
        String URL = BaseConfig.getInstance().getProperties().getProperty("WX_USERINFO_URL") + accessToken + "&openid=" + openid;
        StringRequest request = new StringRequest(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // unionid is read with getString, so a profile without that key throws, and
                    // the catch closes the activity instead of starting a login or a binding.
                    unionID = jsonObject.getString("unionid");
                    // A "login" state calls thirdPartyLogin with login type "2", which is stored
                    // in PageExtra when the login succeeds; "boundwxin" binds the unionid to the
                    // current account.
                    if (state.equals("login")) {
                        // 执行三方登录
                        thirdPartyLogin("2", unionID);
                    } else if (state.equals("boundwxin")) {
                        // 执行绑定微信号
                        bindWxAccount(unionID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TipsUtil.showTips(context, TipsType.WARNING, "微信账号获取失败，请重试");
                finish();
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    private void bindWxAccount(String unionID) {
        // Binds the unionid to the user who is already logged in, by a POST to the "courseapi"
        // base joined with the "BINGWXBYACCOUNT" path.
        String URL = BaseConfig.getInstance().getProperties().getProperty("courseapi")
                + BaseConfig.getInstance().getProperties().getProperty("BINGWXBYACCOUNT");
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response
                .Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.error(WXEntryActivity.class.getCanonicalName(), response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (response != null) {
                        // Server code "1" means bound, "-1" means this WeChat account already
                        // belongs to another user, and any other code shows the server's msg text;
                        // each of these closes the activity.
                        String code = jsonObject.getString("code");
                        try {
                            if ("1".equals(code)) {
                                Toast.makeText(hostContext, "绑定成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("-1".equals(code)) {
                                Toast.makeText(hostContext, "此微信号已绑定其他账号", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(hostContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(hostContext, "绑定失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as a failed binding and closes.
                    Toast.makeText(hostContext, "绑定失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors end the same way as an unparseable body.
                Toast.makeText(hostContext, "绑定失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams to build the form body when the POST is sent, so the time
                // and session values are read at that moment.
                Map<String, String> params = new HashMap<String, String>();
                // keytime is computed once, so the time parameter and the timestamp folded into
                // pkey are the same string.
                String keytime = TimeUtil.format(new Date());
                String userid = PageExtra.getUid();
                String sessionID = AppSettings.getInstance().getSessionId();
                String ltime = AppSettings.getInstance().getCookieValue();
                params.put("flag", "1");
                params.put("ltime", ltime);
                // pkey is EncryptUtils.encrypt over userid + "1" + app version + keytime + the
                // configured PERSONAL_KEY + session id, joined in that order; changing the order
                // or any part changes the value sent.
                params.put("pkey", EncryptUtils.encrypt(userid + "1" + AppInfo.getVersionName(hostContext) + keytime
                        + BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY") + sessionID));
                params.put("platformSource", "1");
                params.put("time", keytime);
                params.put("unionID", unionID);
                params.put("userID", userid);
                params.put("version", AppInfo.getVersionName(hostContext));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * 三方登录
     *
     * @param loginType
     * @param unionID
     */
    public void thirdPartyLogin(final String loginType, final String unionID) {
        // Same courseapi base with the THIRDPARTYLOGIN path; loginType and unionID are final
        // because the listener and getParams both capture them.
        String URL = BaseConfig.getInstance().getProperties().getProperty("courseapi")
                + BaseConfig.getInstance().getProperties().getProperty("THIRDPARTYLOGIN");
        Request request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.error(WXEntryActivity.class.getCanonicalName(), "third party login response received");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if (response != null) {
                        String code = jsonObject.getString("code");
                        Logger.debug(WXEntryActivity.class.getCanonicalName(), "code is :" + code);
                        try {
                            // Code "0" is a successful login. The third-party flags are stored,
                            // handleLoginResult runs the full login, and only then is the
                            // offline-time request queued; its two listeners only log and write a
                            // preference, so they do not need this activity to stay open.
                            if ("0".equals(code)) {
                                // 界面跳转
                                PageExtra.setIsThird(true);
                                PageExtra.setloginType(loginType);
                                PageExtra.setUnionID(unionID);
                                PageExtra.setSchoolId(jsonObject.getString("schoolID"));
                                handleLoginResult(response);
                                OfflineTimeRequest offlineTimeRequest = new OfflineTimeRequest(hostContext, offlineTimeErrorListener, offlineTimeListener);
                                BaseApplication.getInstance().addToRequestQueue(offlineTimeRequest);
                            } else if ("2".equals(code)) {
                                // Code "2" shows the login_weixin_error_user message through
                                // ErrorToast and closes.
                                showConfirmDialog(R.drawable.course_labelzy,
                                        R.string.login_weixin_error_user);
                                finish();
                            } else {
                                // Every other code is passed to handleLoginResult, which maps each
                                // code to its own reaction.
                                handleLoginResult(response);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                        }
                    } else {
                        Logger.error(WXEntryActivity.class.getCanonicalName(), "获取登录信息失败");
                        Toast.makeText(hostContext, "获取登录信息失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON shows a failure toast and closes.
                    Toast.makeText(hostContext, "注册失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors show the online-login failure toast and close.
                Toast.makeText(hostContext, "在线登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String keytime = TimeUtil.format(new Date());
                String sessionID = AppSettings.getInstance().getSessionId();
                String ltime = AppSettings.getInstance().getCookieValue();
                // Device model, device id, app key and version come from AppInfo, so each request
                // reports the identity of the current device and build.
                params.put("appkey", AppInfo.getAppKey(hostContext));
                params.put("appname", BaseApplication.appName);
                params.put("domain", BaseConfig.getInstance().getProperties().getProperty("domain"));
                params.put("loginType", loginType);
                params.put("ltime", ltime);
                params.put("memberkey", "YOUR_MEMBER_KEY");
                params.put("memberlevel", "android");
                params.put("mid", AppInfo.getDeviceId(hostContext));
                params.put("mname", AppInfo.getDeviceModel(hostContext));
                // Built like bindWxAccount's pkey, but with the unionid in the first position in
                // place of a user id; keytime is again shared with the time parameter.
                params.put("pkey", EncryptUtils.encrypt(unionID + "1" + AppInfo.getVersionName(hostContext) + keytime
                        + BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY") + sessionID));
                params.put("platformSource", "1");
                params.put("time", keytime);
                params.put("unionID", unionID);
                params.put("version", AppInfo.getVersionName(hostContext));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 异步获取离线有效时长
     */
    private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            PreferenceHelper.getInstance().putLong("offline_use_time", 5760);
            Logger.error(
                    WXEntryActivity.class.getCanonicalName(),
                    "get offlineTime fail,write default value:5760");
        }
    };
    /**
     * 异步获取离线有效时长
     */
    private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
        @Override
        public void onResponse(ContentValues values) {
            // Only a "code" of "1" with a non-empty "result" stores the server value; every other
            // outcome writes 5760. For example, result "1440" stores 1440, while result "abc"
            // makes Long.valueOf throw and the catch writes 5760. A value that is not a String
            // under either key fails the cast and also ends in the catch.
            try {
                if (values != null) {
                    String code = (String) values.get("code");
                    if ("1".equals(code)) {
                        String result = (String) values.get("result");
                        if (StringUtils.isNotEmpty(result)) {
                            long useValue = Long.valueOf(result);
                            Logger.debug(
                                    WXEntryActivity.class.getCanonicalName(),
                                    "get offlineTime signSuccess,write value:"
                                            + useValue);
                            PreferenceHelper.getInstance().putLong(
                                    "offline_use_time", useValue);
                        } else {
                            Logger.error(
                                    WXEntryActivity.class.getCanonicalName(),
                                    "get offlineTime fail,write default value:5760");
                            PreferenceHelper.getInstance().putLong(
                                    "offline_use_time", 5760);
                        }
                    } else {
                        Logger.error(
                                WXEntryActivity.class.getCanonicalName(),
                                "get offlineTime fail,write default value:5760");
                        PreferenceHelper.getInstance().putLong(
                                "offline_use_time", 5760);
                    }
                } else {
                    Logger.error(
                            WXEntryActivity.class.getCanonicalName(),
                            "get offlineTime fail,write default value:5760");
                    PreferenceHelper.getInstance().putLong("offline_use_time",
                            5760);
                }
            } catch (Exception e) {
                //解析数据异常
                PreferenceHelper.getInstance().putLong("offline_use_time", 5760);
                Logger.error(
                        WXEntryActivity.class.getCanonicalName(),
                        "get offlineTime fail,write default value:5760");
            }
        }
    };

    /**
     * Parses the raw body again because thirdPartyLogin passes it as a string. On code "0", a
     * missing notify, domain or username makes getInt or getString throw, and the inner catch then
     * only closes the activity.
     */
    private void handleLoginResult(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            if (response != null) {
                try {
                    String code = jsonObject.getString("code");
                    if ("0".equals(code)) {
                        int notify = jsonObject.getInt("notify");
                        String domain = jsonObject.getString("domain");
                        String userName = jsonObject.getString("username");
                        // saveLoginInfo has to run before recordLoginSession, because
                        // recordLoginSession reads the uid back from PageExtra, which
                        // saveLoginInfo sets.
                        saveLoginInfo(response, userName);
                        if (notify == 0) {
                            PageExtra.setNotify("0");
                        } else {
                            PageExtra.setNotify("1");
                        }
                        // Missing flags fall back through optInt: isFace and isOnLineCourse
                        // default to 0 (off), and isProgressBar defaults to 1, which leaves the
                        // seek popup off. For example, isProgressBar 0 turns setIsSeekPlayerPopup
                        // on.
                        int isFace = jsonObject.optInt("isFace");
                        int isProgressbar = jsonObject.optInt("isProgressBar", 1);
                        int isOnlineCourse = jsonObject.optInt("isOnLineCourse");
                        PageExtra.setIsSeekPlayerPopup(isProgressbar == 0);
                        PageExtra.setIsNeedFace(isFace == 1);
                        PageExtra.setIsOnLineCourse(isOnlineCourse == 1);
                        if (notify == 0) {
                            PageExtra.setNotify("0");
                        } else {
                            PageExtra.setNotify("1");
                        }
                        PageExtra.setdomain(domain);
                        // Called with an empty password, so recordLoginSession stores "" as the
                        // password and does not call AppSettings.setLoggedIn.
                        recordLoginSession(jsonObject.getString("ssouid"), "", jsonObject.getString("username"));
                        // Two broadcasts with the actions "com.obdera.chinaacc.phone.Login" and
                        // "signInLogin" announce the changed login state to any receivers of those
                        // actions.
                        Intent loginIntent = new Intent("com.obdera.chinaacc.phone.Login");
                        sendBroadcast(loginIntent);// 登录状态变化了
                        Intent signInIntent = new Intent("signInLogin");
                        sendBroadcast(signInIntent);
                        startPushService();
                        // 登录后开启统计上报
                        BaseApplication app = (BaseApplication) getApplication();
                        AnalysisTimer analysisTimer = app.getAnalysisTimer();
                        // The interval is 120 * 1000 = 120000 milliseconds.
                        analysisTimer.setInterval(120 * 1000); // 设置检测间隔为2分钟
                        analysisTimer.start();
                        // The play-record upload service is started only when the network is
                        // available at this moment.
                        if (NetworkUtil
                                .isNetworkAvailable(getApplicationContext())) {
                            // 异步上传播放记录
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    SyncService.class);
                            getApplication().startService(intent);
                        }
                        // role is read with getInt and compared as text, so a role of 1 marks a
                        // teacher; a role that is not numeric throws, and the inner catch closes
                        // the activity.
                        boolean teacher = "1".equals("" + jsonObject.getInt("role"));
                        PageExtra.setIsTeacher(teacher);
                        // navigateAfterLogin receives notify so that a value of 0 routes to
                        // phone-number binding.
                        navigateAfterLogin(notify);
                    } else if ("-4".equals(code)) {
                        // Codes "-4" and "-1" close without any message.
                        finish();
                    } else if ("-1".equals(code)) {
                        finish();
                    } else if ("-5".equals(code)) {
                        // Code "-5" shows the login_error_username tip with subtitle 0, then
                        // closes.
                        showTipDialog(R.string.login_error_username, 0);
                        finish();
                    } else if ("-12".equals(code)) {
                        // Codes "-12" and "-18" open LogoutDeviceActivity with the same extras:
                        // "userName" carries the WeChat unionid, "username" the server's user
                        // name, and "type" is "2".
                        Intent intent = new Intent(WXEntryActivity.this, LogoutDeviceActivity.class);
                        intent.putExtra("uid", jsonObject.getString("ssouid"));
                        intent.putExtra("username", jsonObject.getString("username"));
                        intent.putExtra("mobilePhone", jsonObject.getString("mobilePhone"));
                        intent.putExtra("code", code);
                        intent.putExtra("userName", unionID);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else if ("-18".equalsIgnoreCase(code)) {
                        Intent intent = new Intent(WXEntryActivity.this, LogoutDeviceActivity.class);
                        intent.putExtra("uid", jsonObject.getString("ssouid"));
                        intent.putExtra("username", jsonObject.getString("username"));
                        intent.putExtra("mobilePhone", jsonObject.getString("mobilePhone"));
                        intent.putExtra("code", code);
                        intent.putExtra("userName", unionID);
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else if ("101".equalsIgnoreCase(code)) {
                        // Code "101" asks TokenManager for a new token, then closes.
                        TokenManager.getInstance().requestToken();
                        finish();
                    } else if ("-14".equals(code)) {
                        // Code "-14" and all unlisted codes show the code in a long toast and
                        // close.
                        ToastHelper.show(hostContext, "登录失败, 错误码：" + code, Toast.LENGTH_LONG);
                        finish();
                    } else {
                        ToastHelper.show(hostContext, "登录失败, 错误码：" + code, Toast.LENGTH_LONG);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else {
                Logger.error(WXEntryActivity.class.getCanonicalName(), "获取登录信息失败");
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(hostContext, "登录失败：", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Copies profile fields from the login body into PageExtra, AppSettings and SessionUtils in
     * order. A missing key for any getString or getInt call throws, the outer catch only prints
     * it, and the fields after that key stay unset. isSchoolTea and isRead use optString, which
     * returns "" for a missing key, so those two flags keep their previous values when absent.
     */
    public void saveLoginInfo(String callback, String userName) {
        try {
            JSONObject jsonObject = new JSONObject(callback);
            String uid = jsonObject.getString("ssouid");
            PageExtra.setPhone(uid, jsonObject.getString("mobilePhone"));
            PageExtra.setEmail(uid, jsonObject.getString("email"));
            PageExtra.setSign(jsonObject.getString("sign"));
            PageExtra.setUserName(userName);
            PageExtra.setUid(uid);
            PageExtra.setSid(jsonObject.getString("sid"));
            PageExtra.setLogin(true);
            SessionUtils.saveUserId(uid);
            AppSettings.getInstance().setIconUrl(uid, jsonObject.getString("iconUrl"));
            AppSettings.getInstance().setFullName(uid, jsonObject.getString("fullname"));
            // Drops the HtmlCache entry keyed by "login.html" plus this uid.
            HtmlCache.clearCache("login.html" + uid);
            PageExtra.setSchoolId(jsonObject.getString("schoolID"));
            PageExtra.setClassId(jsonObject.getString("classID"));
            String role = jsonObject.getString("role");
            boolean isTeacher = "1".equals(role);
            com.RoleState.isTeacher = isTeacher;
            PageExtra.setIsMen("1".equals(jsonObject.getString("sex")));
            PageExtra.setGrade(jsonObject.getInt("grade"));
            PageExtra.setExpValue(jsonObject.getInt("expValue"));
            PageExtra.setSchoolName(jsonObject.getString("schoolName"));
            PageExtra.setIsSupportQR("1".equals(jsonObject.getString("isWisdomClass")));
            PageExtra.setIsHuoDong("1".equals(jsonObject.getString("isEduActivity")));
            PageExtra.setIsPlayerPopup("1".equals(jsonObject.getString("isPopup")));
            if (!TextUtils.isEmpty(jsonObject.optString("isSchoolTea"))) {
                PageExtra.setIsSchoolTea("1".equals(jsonObject.optString("isSchoolTea")));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("isRead"))) {
                PageExtra.setIsRead("1".equals(jsonObject.optString("isRead")));
            }
            // Analysis collection has its own try, so a failure there does not skip
            // AnalysisHelper.recordLogin below.
            try {
                Log.d("test", "collectLoginInfo=" + uid);
                Analysis.collectLoginInfo(uid, jsonObject.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AnalysisHelper analysisHelper = new AnalysisHelper(this);
            analysisHelper.recordLogin(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The database row is keyed by PageExtra.getUid(), not by the uid parameter; the uid parameter
     * only reaches AppSettings.setLoggedIn. An existing user's stored password is overwritten with
     * vPassword, a new user is inserted, and the login time is updated in both cases. Example:
     * with pwd "", no encryption runs, vPassword stays "", and an existing user's stored password
     * becomes "".
     */
    public void recordLoginSession(String uid, String pwd, String userName) {
        boolean isExistUser = UserInfoService.isUserExist(PageExtra.getUid());
        String vPassword = "";
        if (StringUtils.isNotEmpty(pwd)) {
            try {
                // The logged-in flag is set only after encryption succeeds; if UrlCipher.encrypt
                // throws, vPassword stays "" and the flag is not set.
                String encrypted = UrlCipher.encrypt(com.obdera.frame.extra.Session.getLoginKey(), pwd);
                AppSettings.getInstance().setLoggedIn(uid, true);
                vPassword = encrypted;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isExistUser) {
            UserInfoService.updatePassword(PageExtra.getUid(),
                    vPassword);
        } else {
            UserInfoService.insertUser(PageExtra.getUid(),
                    userName, vPassword);
        }
        UserInfoService.updateLoginTime(PageExtra.getUid(),
                TimeUtil.format(new Date()));
    }

    /**
     * 登录后打开推送服务
     */
    private void startPushService() {
        // The application context is used for both the network check and the service intent; the
        // push service starts only when the network is available.
        Context ctx = this.getApplicationContext();
        // 启动推送服务
        if (NetworkUtil.isNetworkAvailable(ctx)) {
            Intent intent = new Intent(ctx, JpushService.class);
            startService(intent);
        }
    }

    /**
     * 登录成功之后，跳转页面
     */

    private void navigateAfterLogin(int notify) {
        // Two separate ActionRecorder instances are used: the first records "start" and the second
        // flushes the recorded actions.
        new ActionRecorder(this).record("start");
        new ActionRecorder(this).flush();
        // notify 0 sends the user to NewPhoneNumberActivity with FORM_TAG "login" before the main
        // screen.
        if (notify == 0) {
            // 应该绑定手机号码
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();

        } else {
            // A teacher who is also a school teacher and still has the select-school hint pending
            // goes to SelectSchoolActivity first.
            if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            } else {
                // 关闭登录页面后进入主页
                ModelApplication application = (ModelApplication) getApplicationContext();
                application.getActivityManager().removeActivity(LoginActivity.class);
                Intent intent = new Intent();
                intent.putExtra("fromSplash", true);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }

            finish();
        }
    }

    public void showTipDialog(int title, int subtitle) {
        // Both arguments are string resource ids; showTipDialog is called with 0 as the subtitle.
        new LoginToast(hostContext).setTitle(title)
                .setSubtitle(subtitle).show();

    }

    public void showConfirmDialog(int title, int subtitle) {
        // The title argument is used as the icon resource and the subtitle argument as the
        // message.
        new ErrorToast(hostContext).setIcon(title)
                .setMessage(subtitle).show();
    }


    /**
     * Reads the internal styleable Window attribute ids by reflection, resolves them against this
     * activity's theme, and asks the hidden ActivityInfo.isTranslucentOrFloating whether the
     * window is translucent or floating. Any reflection failure is printed and reported as false,
     * which keeps the normal orientation path.
     */
    private boolean isTranslucentWindow() {
        boolean isTranslucent = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            String windowStr = "Window";
            Field windowField = styleableClass.getField(windowStr);
            int[] windowIds = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(windowIds);
            Method method = android.content.pm.ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    /**
     * Sets screenOrientation in the activity's private ActivityInfo to -1
     * (SCREEN_ORIENTATION_UNSPECIFIED), so the fixed orientation no longer applies. The method
     * returns false when the field cannot be reached.
     */
    private boolean unlockScreenOrientation() {
        boolean unlockSuccess = false;
        try {
            Field fieldActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            fieldActivityInfo.setAccessible(true);
            ActivityInfo originActivityInfo = (ActivityInfo) fieldActivityInfo.get(this);
            originActivityInfo.screenOrientation = -1;
            fieldActivityInfo.setAccessible(false);
            unlockSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unlockSuccess;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 with a translucent window, orientation requests are dropped instead of passed
        // to the platform, which matches the unlock done in onCreate; in all other cases the
        // default behavior runs.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O && isTranslucentWindow()) {
            //8.0不处理
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }
}
