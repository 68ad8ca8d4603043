/*
 * Shows short or long toasts from text or from a string resource. showMessage, showTip and showRes
 * just call show, and showLong is the only long-duration variant.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // resId must be a string resource; this overload of makeText looks the text up.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }
}
