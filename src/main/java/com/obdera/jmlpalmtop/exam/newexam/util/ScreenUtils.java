/*
 * Reads the display density factor from the context's resources, e.g. 2.0 on a 320dpi screen.
 */
package com.obdera.jmlpalmtop.exam.newexam.util;

import android.content.Context;

/**
 * 屏幕参数
 */
public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
