/*
 * Keeps its own singleton separate from PreferenceHelper's, inheriting putLong and writing the
 * same preferences file.
 */
package com.obdera.frame.extra;

/**
 * 同 PreferenceHelper，写的是同一份设置
 */
public class PrefsManager extends PreferenceHelper {
    private static PrefsManager instance;

    public static synchronized PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }
}
