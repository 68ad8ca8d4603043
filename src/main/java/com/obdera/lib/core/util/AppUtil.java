/*
 * Returns the app's version name by passing the context straight to AppInfo.getVersionName.
 */
package com.obdera.lib.core.util;

import android.content.Context;

import com.obdera.frame.util.AppInfo;

/**
 * 应用信息
 */
public class AppUtil {

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }
}
