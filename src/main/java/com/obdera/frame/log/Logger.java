/*
 * Writes log lines through android.util.Log. Each public method only picks a priority, and print
 * drops anything below the shared logLevel.
 */
package com.obdera.frame.log;

import android.util.Log;

/**
 * 日志输出：写到 android.util.Log，级别低于 logLevel 的不输出
 */
public class Logger {
    /**
     * 输出的最低级别（android.util.Log.VERBOSE ~ ERROR），默认输出调试日志
     */
    public static int logLevel = Log.DEBUG;

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        // Priorities rise from VERBOSE to ERROR, so with the default DEBUG, debug, info, warn and
        // error pass while verbose output is dropped.
        if (level < logLevel) {
            return;
        }
        // A null tag or message is replaced with fixed text before it reaches Log.println.
        Log.println(level, tag == null ? "Logger" : tag, msg == null ? "null" : msg);
    }
}
