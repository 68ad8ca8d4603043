/*
 * Writes long values into the private frame_preference SharedPreferences, the file BasePreference
 * also uses, through a lazily created singleton.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 框架的本地设置（SharedPreferences "frame_preference"）
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * Looked up on every call, so it always follows the current application context; protected so
     * subclasses share it.
     */
    protected SharedPreferences prefs() {
        return BaseApplication.appContext.getSharedPreferences("frame_preference", Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        // apply writes asynchronously, so the value may reach disk after return.
        prefs().edit().putLong(key, value).apply();
    }
}
