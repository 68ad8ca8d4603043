/*
 * Disables the clicked view for 800 ms, then re-enables it from a runnable posted to that view;
 * subclasses call super.onClick after their own handling to get this guard.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.app.Activity;
import android.view.View;

/**
 * 防重复点击：子类处理完点击后调用 super.onClick，被点的控件在一段时间内不再响应
 */
public class ClickGuardListener implements View.OnClickListener {

    private static final long GUARD_MILLIS = 800L;

    private final Activity activity;

    public ClickGuardListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is finishing when the delay ends, the view is left disabled.
                if (activity != null && !activity.isFinishing()) {
                    view.setEnabled(true);
                }
            }
        }, GUARD_MILLIS);
    }
}
