/*
 * Shows a titled message dialog with one acknowledging button. Each instance holds at most one
 * dialog, because every show first dismisses and forgets the previous one.
 */
package com.obdera.webcastgb.livemodule.live.function;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 互动功能（公告、问卷、随堂练、抽奖）在直播页上弹出的提示框；同一功能再来新的会替换旧的
 */
public class FunctionTip {
    private AlertDialog dialog;

    public void show(View liveView, String title, String message) {
        dismiss();
        Context context = liveView.getContext();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .create();
        // Showing can throw if the view's window can no longer host a dialog; the error is printed
        // and not rethrown to the caller.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so isShowing reports false after any
        // dismiss.
        dialog = null;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
