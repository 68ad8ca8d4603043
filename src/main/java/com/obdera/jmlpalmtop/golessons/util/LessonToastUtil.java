/*
 * Shows a toast with the given text and duration on the given context.
 */
package com.obdera.jmlpalmtop.golessons.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 课堂活动的提示
 */
public class LessonToastUtil {

    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
