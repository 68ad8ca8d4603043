/*
 * Stores the last fetch time of each URL, as epoch milliseconds, in frame_request_cache and
 * compares it with a window counted in days.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 接口请求记录（SharedPreferences "frame_request_cache"）：按 URL 记下最近一次取回数据的时间，
 * 在有效期内不必再请求，直接用本地数据
 */
public class RequestCache {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences("frame_request_cache", Context.MODE_PRIVATE);
    }

    /**
     * 是否需要（重新）请求 url：days 天内没有取回过
     */
    public static boolean isCacheValid(int days, String url) {
        long last = prefs().getLong(url, 0L);
        // True means a new request is needed. For example, days 2 and a fetch 50 hours ago give
        // true; days is widened to long before multiplying.
        return last == 0L || System.currentTimeMillis() - last > days * DAY_MILLIS;
    }

    /**
     * 记下 url 的数据此刻刚取回
     */
    public static void markRequested(String url) {
        // The key is the whole URL string, so the same path with different parameters is tracked
        // separately.
        prefs().edit().putLong(url, System.currentTimeMillis()).apply();
    }
}
