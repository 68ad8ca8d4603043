package com.obdera.jmlpalmtop.faq.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a plain toast; one toast at a time, a new text replaces the one still on screen.
 */
public class ToastHelper {

    private static Toast toast;

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void show(Context context, CharSequence text, int duration) {
        if (context == null || text == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
