package com.obdera.jmlpalmtop.phone.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 应用设置：保存在 SharedPreferences 中的登录信息、用户信息和各种开关。
 * token 与 longtime 由 TokenManager 向服务器获取，请求签名用 token，参数 ltime 用 longtime。
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LONG_TIME = "longtime";

    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 随应用对象（BaseApplication.appContext）而建 */
    public static synchronized AppSettings getInstance() {
        if (instance == null || instance.context != BaseApplication.appContext) {
            instance = new AppSettings(BaseApplication.appContext);
        }
        return instance;
    }

    // ---- 通用读写

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * 按值的类型保存：Boolean、Integer、Long，其余按字符串保存（null 删除该项）
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    // ---- token 与 longtime（ltime）

    public String getToken() {
        return getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    /** 签名用的 token */
    public String getSignKey() {
        return getToken();
    }

    public String getLoginKey() {
        return getToken();
    }

    public String getSecret() {
        return getToken();
    }

    public String getSessionId() {
        return getToken();
    }

    public String getLongTime() {
        return getString(KEY_LONG_TIME, "");
    }

    public void setLongTime(String longTime) {
        putString(KEY_LONG_TIME, longTime);
    }

    /** 请求参数 ltime：即 longtime */
    public String getLtime() {
        return getLongTime();
    }

    public String getLoginTime() {
        return getLongTime();
    }

    public String getCookieValue() {
        return getLongTime();
    }

    /** token 的有效时长（秒） */
    public void setTimeout(int seconds) {
        putInt("token_timeout", seconds);
    }

    // ---- 当前用户

    public String getUserName() {
        return getString("username", "");
    }

    public void setUserName(String userName) {
        putString("username", userName);
    }

    public String getCode() {
        return getString("code", "");
    }

    public void setCode(String code) {
        putString("code", code);
    }

    public void setLoggedOut(boolean loggedOut) {
        putBoolean("logged_out", loggedOut);
    }

    public void setLoggedIn(String uid, boolean loggedIn) {
        putBoolean(uid + "_logged_in", loggedIn);
    }

    public void setUserChanged(String uid, boolean changed) {
        putBoolean(uid + "_user_changed", changed);
    }

    public void setUserIcon(String uid, String iconUrl) {
        putString(uid + "_icon_url", iconUrl);
    }

    public void setIconUrl(String uid, String iconUrl) {
        setUserIcon(uid, iconUrl);
    }

    public String getIconUrl(String uid) {
        return getString(uid + "_icon_url", "");
    }

    public void setFullName(String uid, String fullName) {
        putString(uid + "_full_name", fullName);
    }

    /** 显示的用户名：登录时保存的姓名 */
    public String getDisplayName(String uid) {
        return getString(uid + "_full_name", "");
    }

    /** 登录时记录的服务器时间 */
    public void saveServerTime(String uid, String time) {
        putString(uid + "_server_time", time);
    }

    public String getServerTime(String uid) {
        return getString(uid + "_server_time", "");
    }

    /** 某节课（syllabusID）的备课 id */
    public String getPrepareId(String syllabusId) {
        return getString("prepareId" + syllabusId, "");
    }

    // ---- 开关

    public void setBiometricVisible(boolean visible) {
        putBoolean("biometric_visible", visible);
    }

    /** 是否禁止离线登录，默认允许 */
    public boolean isOfflineForbidden() {
        return getBoolean("offline_forbidden", false);
    }

    public boolean isFirstLaunch() {
        return getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        putBoolean("first_launch", firstLaunch);
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        putBoolean("need_upgrade", needUpgrade);
    }

    public boolean hasNewVersion() {
        return getBoolean("has_new_version", false);
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        putBoolean("has_new_version", hasNewVersion);
    }

    /** 是否初始化第三方 SDK，默认是 */
    public boolean isSdkInitEnabled() {
        return getBoolean("sdk_init_enabled", true);
    }
}
