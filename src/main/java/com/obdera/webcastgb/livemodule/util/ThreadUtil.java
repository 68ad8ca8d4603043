/*
 * Reports whether the calling thread's looper is the main looper; a thread without a looper yields
 * false.
 */
package com.obdera.webcastgb.livemodule.util;

import android.os.Looper;

/**
 * 线程判断
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
