/*
 * Typed getters and setters over BasePreference keys. Each getter supplies its own default when
 * its key is absent.
 */
package com.obdera.classroom.cdelplayer;

import com.obdera.frame.extra.BasePreference;

/**
 * 播放方式与讲义显示的设置（保存在BasePreference中，播放设置页写，播放页读）。
 */
public class PlayModeConfig {

    /**
     * These strings are the stored keys. Changing one makes earlier saved values unreachable.
     */
    private static final String KEY_PAPER_COLOR = "player_paper_color";
    private static final String KEY_FONT_SIZE = "player_font_size";
    private static final String KEY_ENCODE_MODE = "player_encode_mode";
    private static final String KEY_OLD_VERSION = "player_old_version";
    private static final String KEY_USE_IP = "player_use_ip";

    /** 讲义背景色，默认"#ecedee" */
    public static String getPaperColor() {
        return BasePreference.getInstance().getString(KEY_PAPER_COLOR, "#ecedee");
    }

    public static void setPaperColor(String color) {
        // The string is stored as given, with no format check.
        BasePreference.getInstance().setString(KEY_PAPER_COLOR, color);
    }

    /** 讲义字号：70、100（默认）、130、160 */
    public static int getFontSize() {
        return BasePreference.getInstance().getInt(KEY_FONT_SIZE, 100);
    }

    public static void setFontSize(int size) {
        BasePreference.getInstance().putInt(KEY_FONT_SIZE, size);
    }

    /** 本地文件先经编码代理再播放，默认否 */
    public static boolean isEncodeMode() {
        return BasePreference.getInstance().getBoolean(KEY_ENCODE_MODE, false);
    }

    /** 新版课件（下载的videofile.mp4不需解密），默认是 */
    public static boolean isNewVersion() {
        // The stored flag means "old version" and is inverted here. An absent key reads false, so
        // this returns true.
        return !BasePreference.getInstance().getBoolean(KEY_OLD_VERSION, false);
    }

    /** 在线播放直接用域名地址，不先请求IP，默认是 */
    public static boolean useDirectUrl() {
        // The stored flag means "use IP" and is inverted. With no stored value this returns true.
        return !BasePreference.getInstance().getBoolean(KEY_USE_IP, false);
    }
}
