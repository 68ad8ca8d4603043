/*
 * Saves per-key timestamps as formatted text in frame_update_time and reads them back for display.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.TimeUtil;

import java.util.Date;

/**
 * 列表数据的最近更新时间（SharedPreferences "frame_update_time"），按名字记
 * （如 接口路径 + uid），下拉刷新的列表头显示它
 */
public class UpdateTimeCache {

    private static SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences("frame_update_time", Context.MODE_PRIVATE);
    }

    /**
     * 记下 key 的数据此刻刚更新
     */
    public static void update(String key) {
        // The formatted text is stored instead of milliseconds, so getTime can return it as is.
        prefs().edit().putString(key, TimeUtil.format(new Date())).apply();
    }

    /**
     * key 的数据最近一次更新的时间 "yyyy-MM-dd HH:mm:ss"，没有更新过时为空串
     */
    public static String getTime(String key) {
        // A key that was never updated gives an empty string, not null.
        return prefs().getString(key, "");
    }
}
