/*
 * Colors the status bar with the theme's colorPrimary on API 21 and later.
 */
package com.obdera.frame.tool;

import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

/**
 * 带标题栏的页面：状态栏染成主题的主色（colorPrimary），与标题栏一致
 */
public class ActivityTool {

    public static void init(Activity activity) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        TypedValue value = new TypedValue();
        // Only a plain color value is used; a missing attribute or one that resolves to some other
        // kind of value leaves the bar unchanged.
        if (!activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true)
                || value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
            return;
        }
        Window window = activity.getWindow();
        // The bar color takes effect only when the translucent flag is cleared and the window
        // draws its system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(value.data);
    }
}
