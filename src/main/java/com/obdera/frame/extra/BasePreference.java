/*
 * Wraps the private SharedPreferences file frame_preference in a lazily created singleton. Typed
 * setters write synchronously, and getters return the caller's default when a key is absent. The
 * put methods for strings and booleans are aliases of the set methods. The constructor reads
 * BaseApplication.appContext, so that context must be set before the first getInstance call.
 */
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/**
 * 各模块设置的基类：读写应用的设置文件（SharedPreferences "frame_preference"，与 PreferenceHelper 同一份）。
 * 子类可以覆写读写方法，或直接用 preferences。
 */
public class BasePreference {
    private static BasePreference instance;

    protected SharedPreferences preferences;

    /**
     * Protected so subclasses can extend it; every instance opens the same file.
     */
    protected BasePreference() {
        preferences = BaseApplication.appContext.getSharedPreferences("frame_preference", Context.MODE_PRIVATE);
    }

    public static synchronized BasePreference getInstance() {
        if (instance == null) {
            instance = new BasePreference();
        }
        return instance;
    }

    public void setString(String key, String value) {
        // commit blocks until the write finishes, unlike the apply that PreferenceHelper uses on
        // this same file.
        preferences.edit().putString(key, value).commit();
    }

    public void putString(String key, String value) {
        setString(key, value);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
}
