/*
 * Phone-number login screen: the user types a number, asks CheckPhoneManager to send an SMS code,
 * then submits the code, and a valid code with result "1" starts thirdPartyLogin, which posts a
 * signed form to the configured login endpoint through the shared Volley queue. A reply with code
 * "0" goes through handleLoginResponse and saveLoginInfo, which fill PageExtra, AppSettings,
 * UidStore and CookieStore, start the push and sync services and the usage timer, and then leave
 * for the next screen; other codes map to tips or other screens. A successful login also queues an
 * offline-time request whose listeners always write "offline_use_time". When the phone field loses
 * focus, the number is checked for a binding, and the screen also offers WeChat login and two
 * agreement pages.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.AnalysisCollector;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.UsageTimer;
import com.obdera.frame.analysis.UserAnalysis;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.CookieStore;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.PrefsManager;
import com.obdera.frame.extra.UidStore;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.wechat.WxLogin;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.faq.widget.ToastHelper;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.checkphone.CheckPhoneManager;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.jpush.service.JpushService;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.widget.ErrorToast;
import com.obdera.jmlpalmtop.phone.ui.widget.LoginToast;
import com.obdera.jmlpalmtop.phone.url.UrlHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneumberLoginActivity extends BaseActivity {


    private ImageView backImage;//返回部分;
    private RelativeLayout loginButtonLayout;
    private EditText phoneEdit,identifyingEdit;//手机号输入框,验证码输入框
    private TextView loginText,privacyText,termsText;//登陆文本
    private Button identifyingButton;//获取验证码按钮
    private ImageView wxLoginImage;//微信登陆图标
    /**
     * Created in initData and shared by the SMS request and the code check; checkCode must run
     * before getResultCode is read, because the result code comes from that check.
     */
    private CheckPhoneManager checkPhoneManager;//检查手机号的工具类
    /**
     * Set only in loginWithIdentifying just before thirdPartyLogin, and later sent as the
     * "userName" extra to LogoutDeviceActivity; if thirdPartyLogin is reached any other way it
     * stays null.
     */
    private String phoneNumber;//电话号码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, and it takes effect only when the
        // translucent-status flag is cleared and the window draws the system bar backgrounds, so
        // all three calls go together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
        }

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_phoneumber_login);
    }

    @Override
    protected void initData() {
        checkPhoneManager = new CheckPhoneManager(this);
    }

    @Override
    protected void initView() {
        backImage = (ImageView) findViewById(R.id.iv_back);//返回按钮
        loginButtonLayout = (RelativeLayout) findViewById(R.id.rl_btn_login);//登陆按钮
        phoneEdit = (EditText) findViewById(R.id.ed_phone);//手机号输入
        identifyingEdit = (EditText) findViewById(R.id.ed_identifying);//验证码输入
        identifyingButton = (Button) findViewById(R.id.check_identifying_btn);//获取验证码按钮
        loginText = (TextView) findViewById(R.id.tv_login);//登陆文本
        wxLoginImage = (ImageView) findViewById(R.id.iv_wx_login);//微信登陆图标
        termsText=(TextView)findViewById(R.id.tv_terms_of_service);
        privacyText=(TextView)findViewById(R.id.tv_privacy_policy);
    }

    @Override
    protected void setListeners() {
        // The activity itself is the click listener; onClick routes each click by view id.
        backImage.setOnClickListener(this);
        identifyingButton.setOnClickListener(this);
        loginButtonLayout.setOnClickListener(this);
        wxLoginImage.setOnClickListener(this);
        // The phone field reacts to focus rather than clicks: leaving it starts the account
        // binding check in focusListener.
        phoneEdit.setOnFocusChangeListener(focusListener);
        privacyText.setOnClickListener(this);
        termsText.setOnClickListener(this);
    }

    @Override
    protected void loadPage() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.check_identifying_btn://获取验证码按钮
                checkPhoneNumber();//检查验证码是否可以获得
                break;
            case R.id.rl_btn_login://手机号登录
                loginWithIdentifying();//验证码登陆
                break;
            case R.id.iv_wx_login://微信登录
                // The app id comes from the "wxappid" property; this class does not handle the
                // login result.
                WxLogin wxLogin = new WxLogin(context, BaseConfig.getInstance().getProperties().getProperty("wxappid"));
                wxLogin.login("login");
                break;
            case R.id.tv_privacy_policy://隐私协议
                // Both agreement links open PrivacyPolicyWebViewActivity directly instead of
                // through its start helper, so an empty URL gets no toast there and the page just
                // stays blank; that activity reads only the "url" extra and takes its title from
                // the loaded page.
                Intent srvIntent=new Intent(context, PrivacyPolicyWebViewActivity.class);
                srvIntent.putExtra("theme", "隐私政策");
                srvIntent.putExtra("url", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY_URL"));
                context.startActivity(srvIntent);
                break;
            case R.id.tv_terms_of_service://用户协议
                Intent privacyIntent=new Intent(context, PrivacyPolicyWebViewActivity.class);
                privacyIntent.putExtra("theme", "用户使用协议");
                privacyIntent.putExtra("url", BaseConfig.getInstance().getConfig().getProperty("SERVICE_AGREEMENT_URL"));
                context.startActivity(privacyIntent);
                break;
        }
    }

    @Override
    protected void release() {
    }

    /**
     * 检查手机号是否可以获得验证码并发送短信
     */
    private void checkPhoneNumber() {
        // Only an empty field is rejected here; the number's format is left to CheckPhoneManager.
        String phoneNumber1 = phoneEdit.getText().toString();
        if (phoneNumber1.equals("") || phoneNumber1.equals(null)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                // The button and login text view are handed over along with the number, so
                // CheckPhoneManager can change them while the request runs.
                checkPhoneManager.requestCode("1", phoneNumber1, identifyingButton, loginText);//发送短信验证码
            } else {
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 验证码登陆
     */
    private void loginWithIdentifying() {
        // Only a result code of "-2" or "1" after a valid check leads anywhere; any other code, or
        // "1" with no network, ends silently. For example, with the correct code and result "1"
        // while online, the entered number is stored in phoneNumber and sent as unionID with login
        // type "1".
        String identifyingString = identifyingEdit.getText().toString();
        if (identifyingString.equals("") || identifyingString.equals(null)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            //检查验证码是否正确,如果正确可去登陆
            if (checkPhoneManager.checkCode(identifyingString, phoneEdit.getText().toString())) {
                String s = checkPhoneManager.getResultCode();//获取验证码状态的结果
                if (s.equals("-2")) {
                    Toast.makeText(this, "手机号尚未注册,请检查账号", Toast.LENGTH_SHORT).show();
                } else if (s.equals("1")) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        phoneNumber = phoneEdit.getText().toString();
                        thirdPartyLogin("1", phoneEdit.getText().toString());//第三方登陆(手机登陆)
                    }
                }
            } else {
                if (!checkPhoneManager.checkCode(identifyingString, phoneEdit.getText().toString())) {
                    Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /**
     * 第三方登陆
     *
     * @param loginType 登录类型标识
     * @param unionID   第三方登陆用户标识
     */
    public void thirdPartyLogin(final String loginType, final String unionID) {
        // The loading dialog shown here is dismissed in the success listener. The error listener
        // shows a toast and closes the screen, and so does a reply that is not valid JSON.
        LoadingDialogUtil.show(context);//显示loading界面
        String url = BaseConfig.getInstance().getProperties().getProperty("courseapi") + BaseConfig.getInstance().getProperties().getProperty("THIRDPARTYLOGIN");//请求的url
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialogUtil.dismiss(context);
                        Logger.error(tag, "thirdPartyLogin response received");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The parse above already throws on a null or malformed reply, so a
                            // failure reaches the JSONException branch, not this else.
                            if (response != null) {
                                String code = jsonObject.getString("code");
                                Logger.info(tag, "code is :" + code);
                                try {

                                    //成功登录之后
                                    if ("0".equals(code)) {
                                        PageExtra.setIsThird(true);
                                        PageExtra.setloginType(loginType);
                                        PageExtra.setUnionID(unionID);
                                        PageExtra.setSchoolId(jsonObject.getString("schoolID"));
                                        handleLoginResponse(response);//登陆后后的状态码
                                        // Queued only after a successful login; its two listeners
                                        // store the offline usage limit.
                                        OfflineTimeRequest offlineTimeRequest = new OfflineTimeRequest(context, offlineTimeErrorListener, offlineTimeListener);
                                        BaseApplication.getRequestQueue().add(offlineTimeRequest);
                                    } else {
                                        // Non-zero codes still go through handleLoginResponse,
                                        // which maps each one to a tip, a screen or a token
                                        // request.
                                        handleLoginResponse(response);//登陆后后的状态码
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Logger.error(tag, "获取登录信息失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {// 在这里设置需要post的参数
                Map<String, String> m = new HashMap<String, String>();
                String time_ = TimeUtil.format(new Date());
                String secret = AppSettings.getInstance().getSecret();
                String loginTime = AppSettings.getInstance().getLoginTime();


                m.put("appkey", AppInfo.getAppKey(context));
                m.put("appname", BaseApplication.appName);
                m.put("domain",
                        BaseConfig.getInstance().getProperties()
                                .getProperty("domain"));
                m.put("loginType", loginType);
                m.put("ltime", loginTime);
                m.put("memberkey", "YOUR_MEMBER_KEY");
                m.put("memberlevel", "android");
                m.put("mid", AppInfo.getMemberId(context));
                m.put("mname", AppInfo.getMemberName(context));
                // The pkey input joins unionID, the literal "1", the version name, time_, the
                // PERSONAL_KEY property and the stored secret, in that order, with no separators.
                // Changing the order or any part changes the encrypted value.
                m.put("pkey", EncryptUtils.encrypt(unionID+"1"+AppInfo.getVersionName(context)
                        + time_
                        + BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY")
                        + secret));
                m.put("platformSource", "1");
                m.put("time", time_);
                m.put("unionID", unionID);
                m.put("version",AppInfo.getVersionName(context));
                return m;
            }
        };
        BaseApplication.getRequestQueue().add(request);
    }



    /**
     * 记录离线下载使用时间限制
     */
    private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {

        @Override
        public void onResponse(ContentValues values) {
            try {
                if (values != null) {
                    String code = (String) values.get("code");
                    if ("1".equals(code)) {
                        String result = (String) values.get("result");
                        if (StringUtils.isNotEmpty(result)) {
                            long destTime = Long.valueOf(result);
                            Logger.info(tag, "get offlineTime signSuccess,write value:" + destTime);
                            PrefsManager.getInstance().putLong("offline_use_time", destTime);
                        } else {
                            Logger.error(tag, "get offlineTime fail,write default value:5760");
                            PrefsManager.getInstance().putLong("offline_use_time", 5760L);
                        }
                    } else {
                        Logger.error(tag, "get offlineTime fail,write default value:5760");
                        PrefsManager.getInstance().putLong("offline_use_time", 5760L);
                    }
                } else {
                    Logger.error(tag, "get offlineTime fail,write default value:5760");
                    PrefsManager.getInstance().putLong("offline_use_time", 5760L);
                }

            } catch (Exception e) {
                PrefsManager
                        .getInstance()
                        .putLong("offline_use_time", 5760L);
                Logger.error(tag, "get offlineTime fail,write default value:5760");

            }

        }
    };

    /**
     * A network failure writes the same default, so every completed offline-time request leaves
     * "offline_use_time" set.
     */
    private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            PrefsManager.getInstance().putLong("offline_use_time", 5760L);
            Logger.error(tag, "get offlineTime fail,write default value:5760");

        }
    };

    /**
     * 登陆后的状态码处理
     */
    private void handleLoginResponse(String response) {
        try {
            final JSONObject json = new JSONObject(response);
            if (response != null) {
                try {
                    String code = json.getString("code");
                    if ("0".equals(code)) {
                        // "notify" and "domain" are read with getInt/getString, so if either is
                        // missing, saveLoginInfo and everything after it are skipped.
                        int notify = json.getInt("notify");
                        String domain = json.getString("domain");
                        saveLoginInfo(response, json.getString("username"));
                        //是否进行人脸识别的标识
                        int isFace = json.optInt("isFace");
                        //是否需要弹出跳转窗口的标识
                        int isProgressBar = json.optInt("isProgressBar",1);
                        //是否需要显示线上线下课程切换按钮的标识
                        int isOnLineCourse = json.optInt("isOnLineCourse");
                        PageExtra.setIsSeekPlayerPopup(isProgressBar == 0);
                        PageExtra.setIsNeedFace(isFace==1);
                        PageExtra.setIsOnLineCourse(isOnLineCourse ==1);
                        // Only 0 maps to "0"; any other value, negative ones included, becomes
                        // "1".
                        if (notify == 0) {
                            PageExtra.setNotify("0");
                        } else {
                            PageExtra.setNotify("1");
                        }
                        PageExtra.setdomain(domain);
                        // Other components listening for these two actions learn that a login has
                        // happened; these broadcasts carry no extras.
                        sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));//发送广播
                        sendBroadcast(new Intent("signInLogin"));
                        startJpushService();

                        // 启动计时器
                        BaseApplication application = (BaseApplication) getApplication();
                        UsageTimer usageTimer = application.getUsageTimer();
                        // 2 * 60 * 1000 = 120000 ms, the two-minute window given by the comment
                        // above.
                        usageTimer.setDelay(2 * 60 * 1000);// 设置2分钟有效
                        // 启动用户使用时间记录
                        usageTimer.start();
                        // 启动同步服务
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            // The sync service is started only when the network is available at
                            // this moment; nothing here retries it later.
                            getApplication().startService(new Intent(getApplicationContext(), SyncService.class));
                        }
                        // The role is read as an int here, unlike saveLoginInfo, which reads it as
                        // a string. This line must come before jumpAfterLogin, which reads
                        // PageExtra.isTeacher.
                        PageExtra.setIsTeacher("1".equals( json.getInt("role")+""));
                        jumpAfterLogin(notify);
                    } else if ("-5".equals(code)) {
                        showTip(R.string.login_error_username, 0);
                    } else if ("-12".equals(code)
                            || "-18".equalsIgnoreCase(code)) {// 账号正在使用,
                        // 是否登出后再重新登录
                        Intent intent = new Intent(this,
                                LogoutDeviceActivity.class);
                        intent.putExtra("uid", json.getString("ssouid"));
                        intent.putExtra("username", json.getString("username"));
                        intent.putExtra("mobilePhone",
                                json.getString("mobilePhone"));
                        intent.putExtra("code", code);
                        intent.putExtra("userName", phoneNumber);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if ("101".equalsIgnoreCase(code)) {
                        // Only a token request is started; this method does not retry the login.
                        TokenManager.getInstance().requestToken();
                    } else if ("2".equalsIgnoreCase(code)) {
                        showErrorTip(R.drawable.course_labelzy,
                                R.string.login_error_user);
                    } else {
                        // Any code not handled above, including a non-numeric one, is shown as a
                        // long toast with the raw code.
                        ToastHelper.show(context, "登录失败, 错误码：" + code,
                                Toast.LENGTH_LONG);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.error(tag, "获取登录信息失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * 第三方登录后保存登录信息
     */
    public void saveLoginInfo(String json, String userName) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String uid = jsonObject.getString("ssouid");
            PageExtra.setPhone(uid, jsonObject.getString("mobilePhone"));
            PageExtra.setEmail(uid, jsonObject.getString("email"));
            PageExtra.setSign(jsonObject.getString("sign"));
            PageExtra.setUserName(userName);
            PageExtra.setUid(uid);
            PageExtra.setSid(jsonObject.getString("sid"));
            PageExtra.setLogin(true);
            UidStore.save(uid);
            AppSettings.getInstance().setIconUrl(uid,
                    jsonObject.getString("iconUrl"));
            AppSettings.getInstance().setFullName(uid,
                    jsonObject.getString("fullname"));

            // The cookie value is the text "login.html" with the uid appended.
            CookieStore.setCookie("login.html" + uid);
            PageExtra.setSchoolId(jsonObject.getString("schoolID"));
            PageExtra.setClassId(jsonObject.getString("classID"));
            com.RoleState.isTeacher = "1".equals(jsonObject.getString("role"));
            PageExtra.setIsMen("1".equals(jsonObject.getString("sex")));
            PageExtra.setGrade(jsonObject.getInt("grade"));
            PageExtra.setExpValue(jsonObject.getInt("expValue"));
            PageExtra.setSchoolName(jsonObject.getString("schoolName"));
            PageExtra.setIsSupportQR("1".equals(jsonObject
                    .getString("isWisdomClass")));
            PageExtra.setIsHuoDong("1".equals(jsonObject
                    .getString("isEduActivity")));
            PageExtra.setIsPlayerPopup("1".equals(jsonObject.getString("isPopup")));
            // These two flags are optional: they are overwritten only when the server sends a
            // non-empty value, otherwise PageExtra keeps its earlier values.
            if (!TextUtils.isEmpty(jsonObject.optString("isSchoolTea"))) {
                PageExtra.setIsSchoolTea("1".equals(jsonObject.optString("isSchoolTea")));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("isRead"))) {
                PageExtra.setIsRead("1".equals(jsonObject.optString("isRead")));
            }
            // The analytics call has its own try, so a failure there still lets the user upload
            // below run.
            try {
                //登陆成功并收集数据
                Log.d("test", "collectLoginInfo=" + uid);
                AnalysisCollector.collectLoginInfo(uid, jsonObject.optString("username"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 登录成功之后上传user信息
            UserAnalysis userAnalysis = new UserAnalysis(context);
            userAnalysis.upload(uid);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The push service starts only when the network is available; nothing here starts it again
     * later.
     */
    private void startJpushService() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            startService(new Intent(getApplicationContext(), JpushService.class));
        }
    }

    /**
     * 登录成功后跳界面: notify为0时跳转NewPhoneNumberActivity,
     * 需要选择学校的学校教师跳去选择学校界面, 否则进入主界面
     */
    private void jumpAfterLogin(int notify) {
        new ActionRecorder(this).record("start");
        new ActionRecorder(this).flush();
        if (notify == 0) {
            Intent intent = new Intent();
            intent.putExtra("FORM_TAG", "login");
            intent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(intent);
            finish();
        } else {
            //判断是否为老师
            if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
                Intent intent = new Intent(this, SelectSchoolActivity.class);
                intent.putExtra("from", "login");
                startActivity(intent);
            } else {
                ((ModelApplication) getApplicationContext())
                        .getActivityManager().finishAllExcept(
                        LoginActivity.class);
                Intent intent = new Intent();
                intent.putExtra("fromSplash", true);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    public void showTip(int titleResId, int subtitleResId) {
        new LoginToast(context).setTitle(titleResId).setSubtitle(subtitleResId)
                .show();
    }

    public void showErrorTip(int iconResId, int messageResId) {
        new ErrorToast(context).setIcon(iconResId).setMessage(messageResId).show();

    }


    /**
     * 焦点监听
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String phoneStr = phoneEdit.getText().toString();
            if (!hasFocus) {
                Logger.info(tag, "hasFocus 3 " + hasFocus);
                if (phoneStr != null && !phoneStr.equals("")) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        checkBindStatus(phoneStr);
                    }
                } else {
                    Toast.makeText(
                            PhoneumberLoginActivity.this,
                            "手机号码不符合规范",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Logger.info(tag, "hasFocus 4 " + hasFocus);
            }
        }

    };

    /**
     * 校验账号
     */
    private void checkBindStatus(final String type) {
        String url = UrlHelper.buildCheckBindUrl(this, type);
        Logger.debug("request", "校验账号" + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.debug("request", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.getString("code");
                    if (!code.equals("1")) {
                        if (code.equals("2")) {
                            Toast.makeText(
                                    PhoneumberLoginActivity.this,
                                    "手机未绑定请使用其他方式",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            showErrorTip(R.drawable.error_toast_icon, R.string.login_error_check);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorTip(R.drawable.error_toast_icon, R.string.login_error_check);
            }
        });
        BaseApplication.getRequestQueue().add(request);
    }

}
