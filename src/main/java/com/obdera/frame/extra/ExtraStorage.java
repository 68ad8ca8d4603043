/*
 * Stores string values by key in the private SharedPreferences file frame_extra through a lazily
 * created singleton.
 */
package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

/**
 * 登录附带信息（如 sid）的本地存放（SharedPreferences "frame_extra"）
 */
public class ExtraStorage {
    private static ExtraStorage instance;

    public static synchronized ExtraStorage getInstance() {
        if (instance == null) {
            instance = new ExtraStorage();
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes in the background, so put returns before the value reaches disk.
        BaseApplication.appContext.getSharedPreferences("frame_extra", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }
}
