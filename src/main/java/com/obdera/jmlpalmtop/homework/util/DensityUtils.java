/*
 * Converts density-independent pixels to physical pixels using the default display's density.
 */
package com.obdera.jmlpalmtop.homework.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtils {
    public static float dpToPx(Context context, float dps) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Divides by 160, the baseline density, so 10 dp on a 320 dpi screen gives 10 * 320 / 160
        // = 20 px.
        return dps * metrics.densityDpi / 160.0F;
    }
}
