/*
 * Converts dip to pixels using screen density, and derives line spacing from text size.
 */
package com.obdera.jmlpalmtop.exam.newexam.util;

import android.content.Context;

/**
 * 做题页的尺寸换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dip at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 题目文字的行间距：字号（px）的三分之一 */
    public static float getLineSpacing(int textSizePx) {
        // 36px text gives 12f spacing.
        return textSizePx / 3f;
    }
}
