/*
 * Keeps one shared static Toast: each call cancels the previous one, builds a new short toast from
 * the application context and centers it on screen. A null context or null text does nothing.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 显示在屏幕中间的短提示（如播放页的"已锁屏"/"已解锁"）；新提示替换还在显示的那条
 */
public class CenterToast {

    private static Toast toast;

    public static void show(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
