/*
 * Shows one ProgressDialog at a time and remembers, in static fields, the Context it was opened
 * on. Opening a new dialog closes the previous one first. dismiss with a context closes the dialog
 * only if that context opened it.
 */
package com.obdera.frame.extra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局的"加载中"对话框，同一时间只显示一个
 */
public class LoadingDialogUtil {
    private static ProgressDialog dialog;
    private static Context owner;

    public static void show(Context context) {
        show(context, "加载中...");
    }

    public static void show(Context context, String message) {
        // A finishing activity cannot host a new window, so nothing opens and any earlier dialog
        // stays.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss(null);
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        owner = context;
        dialog.show();
    }

    /**
     * cancelable 为 false 时返回键也关不掉
     */
    public static void show(Context context, String message, boolean cancelable) {
        show(context, message);
        // The owner check applies cancelable only if show actually opened a dialog for this
        // context.
        if (dialog != null && owner == context) {
            dialog.setCancelable(cancelable);
        }
    }

    /** 关掉正在显示的加载框（不论哪个页面的） */
    public static void dismiss() {
        dismiss(null);
    }

    /**
     * 关掉在 context 上打开的加载框；context 为 null 时不论哪个页面都关
     */
    public static void dismiss(Context context) {
        // A non-null context that is not the owner leaves another page's dialog alone.
        if (dialog == null || (context != null && context != owner)) {
            return;
        }
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
            // 页面已销毁
        }
        // The fields are cleared even when the dismiss call threw, so the next show starts fresh.
        dialog = null;
        owner = null;
    }
}
