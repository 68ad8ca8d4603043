/*
 * Converts dp to pixels using the display density, rounded to the nearest pixel.
 */
package com.obdera.webcastgb.livemodule.util;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        // For example, 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to 28 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
