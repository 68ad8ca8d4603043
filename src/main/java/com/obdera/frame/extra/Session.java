/*
 * Keeps the logged-in uid in a static field backed by the frame_session preferences. The uid is
 * read back lazily after a restart, and the device login key comes from PathUtil.
 */
package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.PathUtil;

/**
 * 当前登录用户（uid 存在 SharedPreferences "frame_session"，重启后仍在）与本机登录密钥
 */
public class Session {
    private static String uid;

    public static synchronized void setUid(String id) {
        uid = id;
        // Without an application context the uid is kept only in memory.
        if (BaseApplication.appContext != null) {
            BaseApplication.appContext.getSharedPreferences("frame_session", Context.MODE_PRIVATE)
                    .edit().putString("uid", id).apply();
        }
    }

    public static synchronized String getUid() {
        // While the field is null, each call reads the file again; a missing entry leaves it null.
        if (uid == null && BaseApplication.appContext != null) {
            uid = BaseApplication.appContext.getSharedPreferences("frame_session", Context.MODE_PRIVATE)
                    .getString("uid", null);
        }
        return uid;
    }

    /**
     * 本机加密已存密码用的密钥（PathUtil.getKey），离线登录拿它解开保存的密码再比对
     */
    public static String getLoginKey() {
        return PathUtil.getKey(BaseApplication.appContext);
    }
}
