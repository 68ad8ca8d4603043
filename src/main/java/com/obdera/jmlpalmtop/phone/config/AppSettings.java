/*
 * Typed wrapper over the "app_settings" SharedPreferences file, with the video settings video_type
 * and playcheck kept in BasePreference instead. Generic getters and setters sit underneath. The
 * named accessors build keys from fixed strings, often mixed with a uid, syllabus or action id,
 * and supply the default used when a key is absent. Some accessors are aliases of one stored
 * value: getSignKey, getLoginKey, getSecret and getSessionId return "token"; getLtime,
 * getLoginTime, getCookieValue and getLtimeKey return "longtime"; three display getters read
 * "rgb_display". Every write to this file goes through apply().
 */
package com.obdera.jmlpalmtop.phone.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BasePreference;

/**
 * 应用设置：保存在 SharedPreferences 中的登录信息、用户信息和各种开关。
 * token 与 longtime 由 TokenManager 向服务器获取，请求签名用 token，参数 ltime 用 longtime。
 */
public class AppSettings {

    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LONG_TIME = "longtime";

    /**
     * Cached singleton; the synchronized getInstance keeps two threads from building it at once.
     */
    private static AppSettings instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 随应用对象（BaseApplication.appContext）而建 */
    public static synchronized AppSettings getInstance() {
        // Compares by identity. When BaseApplication.appContext is replaced, a new instance is
        // built on the new context instead of keeping the old one.
        if (instance == null || instance.context != BaseApplication.appContext) {
            instance = new AppSettings(BaseApplication.appContext);
        }
        return instance;
    }

    // ---- 通用读写

    public String getString(String key) {
        // The one-argument form returns "" for a missing key.
        return prefs.getString(key, "");
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so an
        // immediate read sees the new value.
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
        // The value's runtime type picks the editor method. Later reads must use a getter of the
        // same type, because reading a key through a getter of another type throws
        // ClassCastException. A null value removes the key, and anything that is not Boolean,
        // Integer or Long, such as a Double, is stored as its toString().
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
        // Per-user key: for uid "u1" this writes "u1_logged_in", so each user on the device keeps
        // a separate flag, and an unknown uid reads as false.
        putBoolean(uid + "_logged_in", loggedIn);
    }

    /** 该用户已登录（游客不是） */
    public boolean isLoggedIn(String uid) {
        return getBoolean(uid + "_logged_in", false);
    }

    public void setUserChanged(String uid, boolean changed) {
        putBoolean(uid + "_user_changed", changed);
    }

    public void setUserIcon(String uid, String iconUrl) {
        putString(uid + "_icon_url", iconUrl);
    }

    /**
     * Alias of setUserIcon; both write the same "_icon_url" key that getIconUrl reads.
     */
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
        // The key is "prepareId" + syllabusId with no separator; syllabus "12" uses "prepareId12".
        return getString("prepareId" + syllabusId, "");
    }

    public void setPrepareId(String syllabusId, String prepareId) {
        putString("prepareId" + syllabusId, prepareId);
    }

    /** 某用户备课的科目与班级（服务器返回的原文） */
    public String getCourseData(String uid) {
        return getString(uid + "_course_data", "");
    }

    public void saveCourseData(String uid, String data) {
        putString(uid + "_course_data", data);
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
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
        // is called.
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

    // ---- 播放器设置（播放设置页写，播放页读）

    /** 仅在 WiFi 下在线播放，默认否 */
    public boolean isOnlyWifi() {
        return getBoolean("only_wifi", false);
    }

    /** 使用系统播放器（不用变速播放器），默认否 */
    public boolean isUseSystemPlayer() {
        return getBoolean("use_system_player", false);
    }

    public void setUseSystemPlayer(boolean use) {
        putBoolean("use_system_player", use);
    }

    /** 播放时做点考（随堂测试），默认是 */
    public boolean isUseExam() {
        return getBoolean("use_exam", true);
    }

    public void setUseExam(boolean use) {
        putBoolean("use_exam", use);
    }

    /** 默认播放模式：0 视频，1 音频 */
    public int getPlayMode() {
        return getInt("play_mode", 0);
    }

    public void setPlayMode(int mode) {
        putInt("play_mode", mode);
    }

    /** 视频格式："1" 高清，"0" 普通（课程设置 CoursePrefs 读的 video_type） */
    public String getVideoType() {
        // Stored through BasePreference rather than prefs; an unset value reads as "0".
        return BasePreference.getInstance().getString("video_type", "0");
    }

    public void setVideoType(String type) {
        BasePreference.getInstance().setString("video_type", type);
    }

    /** 不在移动网络下提醒播放（课程设置 CoursePrefs 读的 playcheck 为否），默认提醒 */
    public boolean isSkipPlayCheck() {
        // The stored flag means the opposite of this method. An unset playcheck reads as true, so
        // this returns false, and setSkipPlayCheck(true) stores false.
        return !BasePreference.getInstance().getBoolean("playcheck", true);
    }

    public void setSkipPlayCheck(boolean skip) {
        BasePreference.getInstance().setBoolean("playcheck", !skip);
    }

    /** 关掉 RGB 显示（用 RGB_565），默认未设置，由播放器自己判断 */
    public boolean isRgbDisplayOff() {
        // Three states share the key: -1 unset, 0 off, 1 on. Only an explicit 0 counts as off, so
        // an unset key returns false here while getPixelFormat returns -1.
        return getInt("rgb_display", -1) == 0;
    }

    public void setRgbDisplayOff(boolean off) {
        // Writes only 0 or 1; the unset -1 state comes back only if the key is removed, for
        // example with put("rgb_display", null).
        putInt("rgb_display", off ? 0 : 1);
    }

    /** 画面像素格式：-1 自动，1 RGBA_8888，0 RGB_565（即 RGB 显示开关） */
    public int getPixelFormat() {
        return getInt("rgb_display", -1);
    }

    /** 视频色度：-1 自动识别，1 RGB，0 565（即 RGB 显示开关） */
    public int getVideoChroma() {
        return getInt("rgb_display", -1);
    }

    /** 变速档位：1 为 1.0，2 为 1.2，5 为 1.3，3 为 1.5，4 为 1.8，6 为 2.0，7 为 0.8 */
    public int getSpeedMode() {
        return getInt("speed_mode", 1);
    }

    public void setSpeedMode(int mode) {
        putInt("speed_mode", mode);
    }

    /** 播放页新手引导：0 未看过 */
    public int getGuideState() {
        return getInt("guide_state", 0);
    }

    public void setGuideShown() {
        // Writes 1; any value other than the default 0 means the guide has been seen.
        putInt("guide_state", 1);
    }

    /** 禁止拖动时的提示：0 未看过 */
    public int getSeekTipState() {
        return getInt("seek_tip_state", 0);
    }

    public void setSeekTipShown() {
        putInt("seek_tip_state", 1);
    }

    /** 变速插件正在下载 */
    public void setPluginDownloading(boolean downloading) {
        putBoolean("plugin_downloading", downloading);
    }

    /** 变速插件有更新要装 */
    public void setPluginUpdate(boolean update) {
        putBoolean("plugin_update", update);
    }

    // ---- 做题：记录的取回时间、用时，科目缓存，错题记忆

    /** 记下 key（记录类型 + 记录 ID）的数据取回的时间（毫秒） */
    public void saveTime(long time, String key) {
        // The long is boxed to Long, so put() stores it with putLong and getRecordTimestamp reads
        // it back with getLong; the key is used unchanged.
        put(key, time);
    }

    /** 记下 key（类型_记录 ID）的答题用时 */
    public void saveSpendTime(String key, String spendTime) {
        putString(key, spendTime);
    }

    /** 缓存键的登录时间部分：换了登录就不再用旧的缓存 */
    public String getLtimeKey() {
        // Returns longtime, so a new login that changes longtime also changes every cache key
        // built from it.
        return getLongTime();
    }

    /** 题目所属科目列表（entrySubjectList 的 JSON 文本） */
    public String getQuestionCache() {
        return getString("question_cache", "");
    }

    public void setQuestionCache(String json) {
        putString("question_cache", json);
    }

    /** 错题记忆：答错的题记入错题本 */
    public boolean isMistakeRemember() {
        return getBoolean("mistake_remember", true);
    }

    public void setMistakeRemember(boolean remember) {
        putBoolean("mistake_remember", remember);
    }

    /** saveTime 记下的取回时间（毫秒），没有为 0 */
    public long getRecordTimestamp(String key) {
        return prefs.getLong(key, 0L);
    }

    /** 做题设置：考试模式（作答后看答题卡）或背题模式（直接看解析） */
    public boolean isExamMode() {
        return getBoolean("exam_mode", true);
    }

    public void setExamMode(boolean examMode) {
        putBoolean("exam_mode", examMode);
    }

    /** 解析时只看错题 */
    public boolean isShowWrongOnly() {
        return getBoolean("show_wrong_only", false);
    }

    public void setShowWrongOnly(boolean wrongOnly) {
        putBoolean("show_wrong_only", wrongOnly);
    }

    // ---- 课堂活动记录（键见 golessons.record.ActionRecords）

    /** 记下做过的课堂活动（如 "action_lesson_test_4_" + 活动 ID）：存当时的时间 */
    public void markAction(String key) {
        // Stores the current epoch milliseconds as a string, so a marked key reads as a non-empty
        // digit string and an unmarked one as "".
        putString(key, String.valueOf(System.currentTimeMillis()));
    }

    /** markAction 记下的内容，没有为 "" */
    public String getRecord(String key) {
        return getString(key);
    }

    public void clearRecord(String key) {
        // Removes the key entirely, so getRecord falls back to "".
        prefs.edit().remove(key).apply();
    }

    /** 学生是否在某次组内任务（活动 actionId，备课 prepareId）的小组里：分组时记下的 "group_" 键 */
    public boolean isInGroup(String uid, String actionId, String prepareId) {
        // Key order is prepareId, actionId, uid: prepareId "p1", actionId "7" and uid "u2" give
        // "group_p1_7_u2". A key never written reads as false.
        return getBoolean("group_" + prepareId + "_" + actionId + "_" + uid, false);
    }
}
