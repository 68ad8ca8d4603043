/*
 * Reads the current resource configuration to report the screen orientation and whether the screen
 * size class counts as large.
 */
package com.obdera.webcastgb.livemodule.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 设备方向与类型判断
 */
public class DeviceUtil {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Both orientation checks return false when the orientation is undefined.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 屏幕尺寸属于 large 及以上时视为平板
     */
    public static boolean isPad(Context context) {
        // The mask keeps only the size bits; large and xlarge screens compare at or above large,
        // while small and normal screens return false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
