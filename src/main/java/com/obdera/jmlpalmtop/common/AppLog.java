/*
 * Thin wrappers over android.util.Log under one tag: debug and both log overloads write at debug
 * level, and write uses info level.
 */
package com.obdera.jmlpalmtop.common;

import android.util.Log;

/**
 * 应用的操作日志（logcat 标签 "AppLog"）
 */
public class AppLog {

    private static final String TAG = "AppLog";

    /** 调试信息 */
    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    /** 过程日志，如 ">] 数据插入数据库" */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /** 过程日志带一个值，如 (">] 课程1 =", courses) */
    public static void log(String msg, Object value) {
        // The value is appended with no separator, so msg should end with one; a null value prints
        // as "null".
        Log.d(TAG, msg + value);
    }

    /** 记下一步操作，如 ">]登录" */
    public static void write(String msg) {
        Log.i(TAG, msg);
    }
}
