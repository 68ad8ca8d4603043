/*
 * Hides the soft keyboard of an activity now, and keeps it hidden when the window later gains
 * focus.
 */
package com.obdera.frame.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法
 */
public class InputTool {

    /**
     * 收起输入法，进入页面时也不自动弹出
     */
    public static void hideSoftInput(Activity activity) {
        // ALWAYS_HIDDEN covers later focus changes, while the focused view's token is needed to
        // close a keyboard that is already open.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
