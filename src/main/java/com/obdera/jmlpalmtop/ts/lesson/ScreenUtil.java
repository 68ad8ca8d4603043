/*
 * Both methods read the default display's metrics through WindowManager and return one pixel
 * dimension; CourseTabBinder divides the width into fifths to place its popups.
 */
package com.obdera.jmlpalmtop.ts.lesson;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕相关工具类
 */
public class ScreenUtil {
    /**
     * Metrics follow the current rotation, so width and height swap when the device turns.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns the pixel height of the default display, read from its current display metrics.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }
}
