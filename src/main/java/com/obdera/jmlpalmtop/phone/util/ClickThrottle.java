/*
 * Treats a click as fast when it comes under interval ms after the last allowed click; rejected
 * clicks leave that time unchanged, and one static time serves all callers.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.os.SystemClock;

/**
 * 防抖：距上一次被放行的点击不到 interval 毫秒时算作快速点击
 */
public class ClickThrottle {

    private static long lastClickTime;

    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
