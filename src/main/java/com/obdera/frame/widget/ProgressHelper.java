/*
 * Builds, but does not show, a spinner-style ProgressDialog with the given message; the caller
 * shows it and dismisses it.
 */
package com.obdera.frame.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 处理中的等待框
 */
public class ProgressHelper {

    /** 转圈的等待框，显示 message；由调用方 show 和 cancel */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        return dialog;
    }
}
