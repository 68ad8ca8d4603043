/*
 * Drives the password login screen: it fills the form from a saved user, checks the input, then
 * logs in online through LoginManager or falls back to an offline login when there is no
 * connection or the online request fails. The anonymous callbacks are the only way results come
 * back: loginCallback feeds handleLoginResult, logoutCallback retries doLogin, loginListener
 * handles the offline result and serverTimeCallback stores the server time. The userName and
 * password fields are read from the view in attemptLogin and reused by every later step of the
 * same attempt. A successful login sets PageExtra and Session state, broadcasts a login intent,
 * starts background services and then routes to the next screen and finishes this one.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisTask;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.Session;
import com.obdera.frame.log.Logger;
import com.obdera.frame.tool.InputTool;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.wechat.WeChatLogin;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.faq.widget.ToastHelper;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.phone.controller.LoginManager;
import com.obdera.jmlpalmtop.phone.controller.LoginView;
import com.obdera.jmlpalmtop.phone.controller.ResultCallback;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.entity.User;
import com.obdera.jmlpalmtop.phone.jpush.service.JpushService;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.widget.PasswordErrorDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Static, so once six quick logo taps set it, it stays true for the whole process and init
     * copies it into ModelApplication.isDebugMode each time this screen opens.
     */
    public static boolean debugLoginMode;
    private LoginManager loginManager;
    private LoginView loginView;
    private LoginInputHelper inputHelper;
    /**
     * userName and password are a snapshot of the form taken in attemptLogin, so doLogin,
     * loginOffline, saveUser and savePassword all see the values from the moment the login button
     * was pressed, not later edits.
     */
    private String password, userName, responseTime, keyIntent, logoutExtra;
    private Class<?> targetClass;
    /**
     * Sliding window of the last six tap times on the logo, in SystemClock.uptimeMillis units;
     * index 0 is the oldest tap and the last index the newest.
     */
    private long[] clickTimes = new long[6];
    //下线消息
    private String kickLogout=null;
    /**
     * Message text from the launch intent; showKickedDialog replaces it with a default text when
     * it is empty.
     */
    private String watchDogMessage=null;
    /**
     * Receives the online login result; success hands the ContentValues to handleLoginResult after
     * closing the progress view, and failure switches to the offline login.
     */
    private ResultCallback<ContentValues> loginCallback = new ResultCallback<ContentValues>() {
        @Override
        public void successCallBack(ContentValues result) {
            onLoginSuccess(result);
        }

        public void onLoginSuccess(ContentValues result) {
            loginView.dismissProgress();
            handleLoginResult(result);
        }

        @Override
        public void failCallBack() {
            // The request can finish after the screen is gone, so views are touched only while
            // context is set and the activity is not finishing.
            if (context != null && !isFinishing()) {
                //如果登录失败，则更换为离线状态
                loginView.dismissProgress();
                loginOffline();
            }
        }

    };
    /**
     * Registered in doLogin next to loginCallback; when LoginManager reports a successful device
     * logout, the same credentials are sent to doLogin again, and on failure the user gets a
     * toast.
     */
    public ResultCallback<ContentValues> logoutCallback = new ResultCallback<ContentValues>() {
        @Override
        public void successCallBack(ContentValues result) {
            onLogoutSuccess(result);
        }

        public void onLogoutSuccess(ContentValues result) {
            doLogin();
        }

        @Override
        public void failCallBack() {
            if (context != null && !isFinishing()) {
                loginView.dismissProgress();
                Toast.makeText(context, "注销设备失败", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Result of loginManager.offlineLogin; on success it sets up the same session state an online
     * login would (uid, name, login flag), restarts the analysis task and goes straight to
     * MainActivity without the ID, phone or school steps.
     */
    private LoginManager.OfflineLoginListener loginListener = new LoginManager.OfflineLoginListener() {
        @Override
        public void onLoginSuccess(User user) {
            loginView.showTip(R.drawable.course_label02zc, R.string.login_success);
            PageExtra.setUid(user.getUid());
            PageExtra.setUserName(userName);
            PageExtra.setLogin(true);
            Session.setUid(user.getUid());
            // 重新启动网络定时器
            AnalysisTask analysis = ((BaseApplication) getApplication())
                    .getAnalysisTask();
            // 120000 ms is two minutes between analysis runs; repeat is set so the task keeps
            // running after the first run.
            analysis.setInterval(120000L);
            analysis.setRepeat(true);
            analysis.start();
            sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
            jumpToMain();
            startJpushService();
        }

        @Override
        public void onLoginFail() {
            // A failed offline login shows the no-internet tip only when the device is offline;
            // with a connection it shows nothing.
            if (!NetworkUtil.isConnected(context)) {
                loginView.showTip(R.drawable.course_labelzy, R.string.global_no_internet);
            }
        }
    };
    /**
     * Called after requestServerTime in the success branch of handleLoginResult; the time is
     * cached in responseTime and saved in AppSettings keyed by the current PageExtra uid.
     */
    private ResultCallback<String> serverTimeCallback = new ResultCallback<String>() {
        @Override
        public void successCallBack(String result) {
            onServerTime(result);
        }

        public void onServerTime(String result) {
            if (result != null) {
                // 登录时记录的服务器时间
                responseTime = result;
                Logger.info("LoginActivity", "response_time:" + responseTime);
                // The value is saved and then read back, so the second log line shows what
                // AppSettings really holds for this uid.
                AppSettings.getInstance().saveServerTime(PageExtra.getUid(), responseTime);
                Logger.info("LoginActivity", "response_time sp:" + AppSettings.getInstance().getServerTime(PageExtra.getUid()));
            } else {
                Logger.error("LoginActivity", "获取服务器时间失败");
            }
        }

        @Override
        public void failCallBack() {
            Logger.error("LoginActivity", "获取服务器时间失败");
        }
    };
    /**
     * Toggles passwordDeleteView from text changes in the field it is attached to: text entered at
     * position 0 shows the delete view, and an empty password hides it again in the same callback.
     */
    private TextWatcher usernameWatcher = new TextWatcher() {
        private String text;

        @Override
        public void onTextChanged(CharSequence arg0, int start, int before, int count) {

            // For example, typing the first character gives start 0 and count 1, so the view is
            // shown; a paste at the start does the same.
            if (start == 0 && count > 0) {
                loginView.passwordDeleteView.setVisibility(View.VISIBLE);
            }

            text = loginView.getPassword();
            if (text.equals("")) {
                loginView.passwordDeleteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {

        }
    };
    /**
     * The password delete view is shown only while the password field has focus and made
     * INVISIBLE, keeping its layout space, when focus leaves.
     */
    private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (loginView.getPassword() != null) {
                    loginView.getPassword().equals("");
                }
                loginView.passwordDeleteView.setVisibility(View.INVISIBLE);

            } else {

                loginView.passwordDeleteView.setVisibility(View.VISIBLE);

            }
            Logger.info("LoginActivity", "hasFocus 2 " + hasFocus);
            loginView.setTextColor(getResources().getColor(R.color.black));
        }
    };
    /**
     * On blur the username is read again and checked: empty gives an input hint, otherwise a
     * server check runs if the device is online; the delete view is visible only while the field
     * has focus.
     */
    private View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            userName = loginView.getUserName();

            if (!hasFocus) {
                Logger.info("LoginActivity", "hasFocus 3 " + hasFocus);
                if ((userName == null || userName.equals(""))) {
                    loginView.showToast(R.string.login_input_username,
                            0);
                } else {
                    // Without a connection no check is sent, so no username error toast appears
                    // while offline.
                    if (NetworkUtil.isConnected(context)) {
                        loginManager
                                .checkUserName(usernameCheckCallback);
                    }
                }
                loginView.userDeleteView.setVisibility(View.GONE);
            } else {
                Logger.info("LoginActivity", "hasFocus 4 " + hasFocus);
                loginView.setTextColor(getResources().getColor(R.color.black));
                loginView.userDeleteView.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Any result other than "-2", null included, shows the username error toast; only "-2" counts
     * as a valid name here.
     */
    private ResultCallback<String> usernameCheckCallback = new ResultCallback<String>() {

        @Override
        public void successCallBack(String result) {
            onUsernameCheck(result);
        }

        public void onUsernameCheck(String result) {
            if (!"-2".equals(result)) {
                // The toast can fire after the window is gone, and the BadTokenException that
                // results is caught and printed instead of crashing.
                try {
                    loginView.showToast(R.string.login_error_username, 0);
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void failCallBack() {
            Logger.error("LoginActivity", "http request fail!");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 21 the method returns right after super.onCreate, so the status bar colour is
        // set only on Android 5.0 and later.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        // android5.0以上，修改状态栏背景色，实现沉浸式
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.login_gb_navigation_bar_blue));
    }

    /**
     * Setup order matters: loginView and loginManager must exist before loadSavedUser and
     * restoreUsername use them, and the launch intent extras are read after the form is filled.
     */
    @Override
    protected void init() {
        AppLog.write(">]登录");
        // 隐藏输入法
        InputTool.hideSoftInput(this);
        loginView = new LoginView(context);
        loginManager = new LoginManager(context);
        // 登录密码
        inputHelper = new LoginInputHelper(context);
        // The saved name is put into the edit field first, so restoreUsername then reads it back
        // as the current userName.
        loadSavedUser();
        restoreUsername();
        loginView.focusUserName();
        keyIntent = getIntent().getStringExtra("key_intent");
        logoutExtra = getIntent().getStringExtra("EXTRA_LOGOUT");
        //设备下线
        kickLogout=getIntent().getStringExtra("KICK_LOGOUT");
        watchDogMessage=getIntent().getStringExtra("WatchDog_message");

        targetClass = (Class<?>) getIntent().getSerializableExtra(
                "CLASS_EXTRA");
        // A non-empty KICK_LOGOUT extra shows the forced-logout dialog on top of the login form.
        if(!TextUtils.isEmpty(kickLogout)){
            showKickedDialog(context);
        }
        // 禁止指纹识别或人脸识别控件可见
        AppSettings.getInstance().setBiometricVisible(false);
        // Only raises the debug flag; this method never clears it.
        if (debugLoginMode) {
            ModelApplication.isDebugMode = true;
        }
    }

    /**
     * 加载用户信息
     */
    private void loadSavedUser() {
        // No saved user leaves the fields as the layout defines them and the user delete view
        // unchanged.
        User user = loginManager.getSavedUser();
        if (user != null) {
            loginView.getUserNameEdit().setText(user.getName());
            loginView.userDeleteView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载用户输入的用户名
     */
    private void restoreUsername() {
        // Sets the text colour whenever getUserName returns non-null, even an empty string.
        userName = loginView.getUserName();
        if (userName != null) {
            loginView.setTextColor(
                    getResources().getColor(R.color.black));
        }
    }

    @Override
    protected void initListeners() {
        loginView.initListeners();
        loginView.setTextWatcher(usernameWatcher);
        loginView.setUserNameFocusListener(usernameFocusListener);
        loginView.setPasswordFocusListener(passwordFocusListener);

        // inputHelper links the toggle view to the password edit field, so the toggle acts on that
        // field.
        inputHelper.bind(loginView.passwordToggleView, loginView.passwordEdit);
        loginView.getLogoView().setOnLongClickListener(
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        context.startActivity(new Intent(LoginActivity.this,
                                SettingMainActivity.class));
                        // Returning false leaves the long click unconsumed after
                        // SettingMainActivity is started.
                        return false;
                    }

                });
    }

    @Override
    protected void loadData() {
        loginView.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap shifts the window left by one and stores the new time last, so
            // clickTimes[0] becomes the tap made five taps earlier.
            case R.id.imageView1: {
                // 1秒内点击6次进入debugLoginMode=true
                System.arraycopy(clickTimes, 1, clickTimes, 0,
                        clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 5000, 5150, 5300, 5450, 5600 and 5750 ms leave clickTimes[0] at
                // 5000, and 5750 minus 5000 is 750, which is within 1000, so debug mode turns on;
                // the zeros left in the array at start never pass once uptime exceeds one second.
                if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000L) {
                    debugLoginMode = true;
                    Toast.makeText(context,
                            "debug login mode,effective for this time",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.login_btn_submit:
                // Both run: validateInput only shows a hint and opens the keyboard, while
                // attemptLogin repeats the empty checks and stops before any request.
                validateInput();
                attemptLogin();
                // 关闭输入法
                loginView.hideKeyboard(v.getWindowToken());
                break;
            case R.id.iv_login_wechat:
                // The WeChat app id comes from the wxappid property of the base config; the result
                // is not handled in this class.
                new WeChatLogin(context, BaseConfig.getInstance().getConfig().getProperty("wxappid"))
                        .sendAuth("login");
                break;
            case R.id.psw_delete:
                // 点击删除指定用户下的密码
                loginView.clearPassword();

                break;
            case R.id.user_delete:
                // 点击删除用户名
                loginView.clearUserName();
                break;

            case R.id.login_sms:
                // 跳转至短信登录
                Intent intentSms = new Intent(context, PhoneumberLoginActivity.class);
                startActivity(intentSms);
                break;
            case R.id.login_retrePsw:
                // 跳转至找回密码
                Intent intentPsw = new Intent(context, RetrievePasswordActivity.class);
                startActivity(intentPsw);
                loginView.hideKeyboard(v.getWindowToken());
                break;
            case R.id.tv_privacy_policy:
                Intent intentPrivacyPolicy = new Intent(context, PrivacyPolicyWebViewActivity.class);// 跳转到隐私政策页面
                intentPrivacyPolicy.putExtra("theme", "隐私政策");
                intentPrivacyPolicy.putExtra("url", BaseConfig.getInstance().getConfig().getProperty("PRIVACY_POLICY_URL"));
                context.startActivity(intentPrivacyPolicy);
                break;
            case R.id.tv_terms_of_service:
                Intent intentTermsOfService = new Intent(context, PrivacyPolicyWebViewActivity.class);// 跳转到隐私政策页面
                intentTermsOfService.putExtra("theme", "用户使用协议");
                intentTermsOfService.putExtra("url", BaseConfig.getInstance().getConfig().getProperty("SERVICE_AGREEMENT_URL"));
                context.startActivity(intentTermsOfService);
                break;
            default:
                break;
        }
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // Reads the form again, moves focus to the first empty field and stops; with both fields
        // filled it logs in online when connected, otherwise offline.
        userName = loginView.getUserName();
        password = loginView.getPassword();
        if (userName == null || userName.equals("")) {
            loginView.focusUserName();
            return;
        }
        if (password == null || password.equals("")) {
            loginView.focusPassword();
            return;
        }
        if (NetworkUtil.isConnected(context)) {
            doLogin();
        } else {
            loginOffline();
        }
    }

    /**
     * Shows the progress view and registers both callbacks before the request, so a device logout
     * followed by a retry also reports back here.
     */
    private void doLogin() {
        // 登录中
        loginView.showProgress(getString(R.string.login_being_now));
        loginManager.setLoginCallback(loginCallback);
        loginManager.setLogoutCallback(logoutCallback);
        loginManager.login(context, userName, password);
    }

    private void loginOffline() {
        // When offline login is forbidden, only a tip is shown: no-internet if disconnected, a
        // network error if connected, such as after an online failure.
        if (AppSettings.getInstance().isOfflineForbidden()) {
            if (!NetworkUtil.isConnected(context)) {
                loginView.showTip(R.drawable.course_labelzy, R.string.global_no_internet);
            } else {
                loginView.showTip(R.drawable.course_labelzy, R.string.global_error_internet);
            }
        } else {
            loginManager.setOfflineLoginListener(loginListener);
            // The offline check uses the session login key with the typed name and password; the
            // outcome comes back through loginListener.
            loginManager.offlineLogin(Session.getLoginKey(), userName, password);
        }
    }

    /**
     * 登录请求处理完毕后判定，如果需要注销则注销
     */
    private void handleLoginResult(ContentValues result) {
        // Decides what to do from the result's "code"; a null result is treated like a failed
        // request and goes to the offline login.
        if (result != null) {
            String code = (String) result.get("code");
            String msg = (String) result.get("msg");
            // "notify" is unboxed here, so the map must hold an Integer under that key.
            int notify = (Integer) result.get("notify");
            Object resultObject = result.get("result");
            String domain = (String) result.get("domain");
            int isFace = 0;
            int process = 1;
            int isOffline = 0;
            /*是否开启人脸识别*/
            if (resultObject instanceof String) {
                // Feature flags come from the JSON text in "result"; when it is not a String or
                // does not parse, the defaults stay: face off, progress bar on, recorded course.
                try {
                    JSONObject jsonObject = new JSONObject((String) resultObject);
                    isFace = jsonObject.optInt("isFace");
                    /*是否显示拖动条*/
                    process = jsonObject.optInt("isProgressBar", 1);
                    /*离线缓存视频是否为直播   0：录播   1:直播*/
                    isOffline = jsonObject.optInt("isOnlineCourse");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set for every response code, before the code is checked. Example:
            // {"isFace":1,"isProgressBar":0} gives face needed true, seek popup true and online
            // course false.
            PageExtra.setIsNeedFace(isFace == 1 ? true : false);
            PageExtra.setIsSeekPlayerPopup(process == 0 ? true : false);
            PageExtra.setIsOnLineCourse(isOffline == 1 ? true : false);

            // Code "0" is the only path that saves the user, password and server time and leaves
            // this screen.
            if ("0".equals(code)) {
                loginManager.saveUser(result, userName);
                // The server time request is sent after saveUser, so serverTimeCallback stores it
                // under the uid that save sets in PageExtra.
                loginManager.requestServerTime(serverTimeCallback);
                if (notify == 0) {
                    PageExtra.setNotify("0");
                } else {
                    PageExtra.setNotify("1");
                }
                PageExtra.setIsThird(false);
                PageExtra.setdomain(domain);
                // The password is saved under the uid from the response together with the typed
                // user name.
                loginManager.savePassword((String) result.get("uid"), password, userName);
                sendBroadcast(new Intent(
                        "com.obdera.chinaacc.phone.Login"));// 发送登录成功的广播
                sendBroadcast(new Intent("signInLogin"));
                startJpushService();
                // 重新启动网络定时器
                AnalysisTask analysis = ((BaseApplication) getApplication()).getAnalysisTask();
                analysis.setInterval(120000L);
                analysis.start();

                // SyncService starts only with a connection; startJpushService checks the
                // connection the same way.
                if (NetworkUtil.isConnected(getApplicationContext())) {
                    Intent syncIntent = new Intent(
                            getApplicationContext(), SyncService.class);
                    getApplication().startService(syncIntent);
                }
                // notify is passed on as isForceMobile, so a notify value of 0 sends the user to
                // the phone number page.
                navigateAfterLogin(notify);
            } else if ("-4".equals(code)) {
                // Focus returns to the username field before the lock warning dialog opens.
                loginView.focusUserName();
                new PasswordErrorDialog(
                        this,
                        R.style.MyDialogStyle,
                        "账号或密码错误，连续错误5次后锁定")
                        .show();
            } else if ("-1".equals(code)) {
                loginView.focusUserName();
                // 提示信息为null时显示默认提示信息
                if (TextUtils.isEmpty(msg)) {
                    ToastHelper.show(context,
                            "不是示例平台用户", Toast.LENGTH_LONG);

                } else {
                    ToastHelper.show(context, msg,
                            Toast.LENGTH_LONG);
                }
            } else if ("-5".equals(code)) {
                loginView.focusUserName();
                loginView.showToast(R.string.login_error_username, 0);

            } else if ("-12".equals(code)) {
                // Codes "-12" and "-18" both open LogoutDeviceActivity with the same extras,
                // including the typed credentials and type "3"; this activity stays open beneath
                // it.
                Intent intent = new Intent(LoginActivity.this,
                        LogoutDeviceActivity.class);
                intent.putExtra("uid", (String) result.get("uid"));
                intent.putExtra("username", (String) result.get("username"));
                intent.putExtra("mobilePhone",
                        (String) result.get("mobilePhone"));
                intent.putExtra("code", code);
                intent.putExtra("userName", userName);
                intent.putExtra("userPsw", password);
                intent.putExtra("type", "3");
                startActivity(intent);
            } else if ("-18".equalsIgnoreCase(code)) {
                Intent intent = new Intent(LoginActivity.this,
                        LogoutDeviceActivity.class);
                intent.putExtra("uid", (String) result.get("uid"));
                intent.putExtra("username", (String) result.get("username"));
                intent.putExtra("mobilePhone",
                        (String) result.get("mobilePhone"));
                intent.putExtra("code", code);
                intent.putExtra("userName", userName);
                intent.putExtra("userPsw", password);
                intent.putExtra("type", "3");
                startActivity(intent);
            } else if ("101".equalsIgnoreCase(code)) {
                // 设置 Callback
                TokenManager.getInstance().setTokenCallback(new TokenManager.TokenCallback() {
                    @Override
                    public void onSuccess() {
                        // For code "101" the callback is set before requestToken is called; a new
                        // token reruns the whole attempt from the current field contents, and a
                        // failure does nothing.
                        attemptLogin();
                    }

                    @Override
                    public void onFailure() {

                    }
                });

                // 请求获取 token
                TokenManager.getInstance().requestToken();
            } else if ("2".equalsIgnoreCase(code)) {
                // Code "2" shows only a toast; the form is left as it is.
                loginView.showToast(R.string.login_error_user, 0);
            } else if ("-14".equals(code)) {
                new PasswordErrorDialog(this, R.style.MyDialogStyle,
                        "密码输入错误5次导致帐号被锁,请更换其他登录方式")
                        .show();
            } else {
                // Any other code is shown in the toast so it can be told apart.
                ToastHelper.show(context, "登录失败, 错误码：" + code, Toast.LENGTH_LONG);
            }
        } else {
            // A null result leads to the offline login, the same as a failed request.
            loginOffline();
        }
    }

    /**
     * 1.判断是否需要填写身份证 2.判断是否需要填写手机号 2.1是否跳转至选择学校的页面 2.2 跳转主页
     */
    private void navigateAfterLogin(int isForceMobile) {

        // Records a "start" action and uploads it before any navigation, each with its own
        // ActionRecorder.
        new ActionRecorder(this).record("start");
        new ActionRecorder(this).upload();

        // Checks run in a fixed order: ID number first, then the phone number, then school
        // selection, then the main page; only the first matching step opens.
        if (PageExtra.isIDNumber()) { //需要跳转至身份证的页面
            Intent mIntent = new Intent();
            mIntent.putExtra("FORM_TAG", "login");
            mIntent.setClass(this, LoginIDNumberActivity.class);
            startActivity(mIntent);
            finish();
        } else {

            // Zero here is the notify value from the login response.
            if (isForceMobile == 0) { //需要跳转至手机号的页面
                Intent mIntent = new Intent();
                mIntent.putExtra("FORM_TAG", "login");
                mIntent.setClass(this, NewPhoneNumberActivity.class);
                startActivity(mIntent);
                finish();
            } else {
                //需要跳转至学校的页面
                if (PageExtra.isTeacher() && PageExtra.isSchoolTea() && PageExtra.isSelectSchoolHint()) {
                    // Teachers at a school still asked to choose one go to SelectSchoolActivity,
                    // which gets "from" set to "login".
                    Intent intent = new Intent(this, SelectSchoolActivity.class);
                    intent.putExtra("from", "login");
                    startActivity(intent);
                } else {
                    ((ModelApplication) getApplicationContext()).getActivityManager().clearExcept(
                            LoginActivity.class);
                    // 登录成功跳转主界面
                    Intent intent = new Intent();
                    // Other activities are cleared except this one, and this one is finished right
                    // after, leaving MainActivity on top.
                    intent.putExtra("fromSplash", true);
                    intent.setClass(this, MainActivity.class);
                    this.startActivity(intent);
                }
                // Finishing covers both the school and main-page branches, so back never returns
                // here from either.
                finish();
            }
        }
    }

    /**
     * Used by the offline path; it goes to MainActivity directly, without the checks in
     * navigateAfterLogin.
     */
    private void jumpToMain() {
            ((ModelApplication) getApplicationContext()).getActivityManager().clearExcept(LoginActivity.class);
            // 登录成功跳转主界面
            Intent intent = new Intent();
            intent.putExtra("fromSplash", true);
            intent.setClass(this, MainActivity.class);
            this.startActivity(intent);
            finish();

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void release() {
        // Cancels requests tagged "LoginActivity" so their callbacks do not run after teardown.
        BaseApplication.getInstance().cancelPendingRequests("LoginActivity");
        // Only an empty-string responseTime is replaced with the local device time; a null value,
        // when no server time came back, skips this block.
        if ("".equals(responseTime)) {
            Date date = new Date();
            responseTime = TimeUtil.format(date);
            AppSettings.getInstance().saveServerTime(PageExtra.getUid(), responseTime);
            Logger.info("LoginActivity", "time sp:" + AppSettings.getInstance().getServerTime(PageExtra.getUid()));
        }
        loginView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens the exit dialog instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startJpushService() {
        // The push service starts only with a connection.
        if (NetworkUtil.isConnected(getApplicationContext())) {
            startService(new Intent(getApplicationContext(), JpushService.class));
        }
    }

    /**
     * 退出对话框
     */
    private void showExitDialog() {
        // The dialog is shown first and its content view is set up afterwards.
        final ExitDialog exitDialog = new ExitDialog(this);
        exitDialog.show();
        ExitDialog.ExitDialogView contentView = exitDialog.getContentView();
        contentView.messageView.setText("您确定退出应用吗?");
        contentView.exitButton.setText("退出");
        exitDialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                ModelApplication.getInstance().finishActivities();
                // Exit finishes all the application's activities and then kills the process, not
                // just this screen.
                PackageUtils.killProcess(context);
            }
        });
        // Not cancelable, so the dialog can only close through its own buttons.
        exitDialog.setCancelable(false);
    }

    @TargetApi(14)
    private void showKickedDialog(Context context) {
        AlertDialog.Builder builder = null;
        // The dialog theme follows the platform version: device default dark from API 14, holo
        // dark from API 11, the plain builder below that.
        if (Build.VERSION.SDK_INT >= 14) {
            // 4.0 or later:
            builder = new AlertDialog.Builder(context,
                    AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        } else if (Build.VERSION.SDK_INT >= 11) {
            // 3.0 to 4.0:
            builder = new AlertDialog.Builder(context,
                    AlertDialog.THEME_HOLO_DARK);
        } else {
            // pre 3.0:
            builder = new AlertDialog.Builder(context);
        }
        // An empty server message falls back to a fixed text saying the account logged in on
        // another device.
        if (StringUtils.isEmpty(watchDogMessage)) {
            watchDogMessage="您的账号已在其它终端登录，当前终端即将下线。";
        }
        // Both cancel and the "重新登录" button only close the dialog; the user stays on this login
        // form.
        builder.setCancelable(true)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        })
                .setTitle("下线通知")
                .setMessage(watchDogMessage)
                .setPositiveButton("重新登录",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    public void focusAndShowKeyboard(EditText mEditText) {
        mEditText.requestFocus();
        // The forced keyboard toggle is posted 100 ms after requestFocus, not run at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) LoginActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    private void validateInput() {
        String userName = loginView.getUserName();
        String password = loginView.getPassword();

        // Both checks compare with "" first, so the equals(null) part is never what decides the
        // result.
        if (userName.equals("") || userName.equals(null)) {
            loginView.showToast(R.string.login_input_username, 0);
            focusAndShowKeyboard(loginView.userNameEdit);
        } else if (password.equals("") || password.equals(null)) {
            loginView.showToast(R.string.login_input_password, 0);
            focusAndShowKeyboard(loginView.passwordEdit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK for request 1003 the phone number page opens with FORM_TAG "login"; this
        // activity is not finished here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1003) {
            Intent mIntent = new Intent();
            mIntent.putExtra("FORM_TAG", "login");
            mIntent.setClass(this, NewPhoneNumberActivity.class);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onRetry() {

    }
}
