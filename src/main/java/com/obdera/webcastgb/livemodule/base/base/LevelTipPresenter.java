/*
 * Shared base for the volume and brightness tips. On its first call, showText adds a single white
 * TextView centred in the activity's content frame; later calls reuse that view and only change
 * its text and make it visible again. dismiss hides the view without removing it.
 */
package com.obdera.webcastgb.livemodule.base.base;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 手势调节时在页面中间叠加的一行提示文字（音量面板、亮度窗口共用）
 */
class LevelTipPresenter {
    private final Activity activity;
    private TextView tipView;

    LevelTipPresenter(Activity activity) {
        this.activity = activity;
    }

    void showText(String text) {
        if (tipView == null) {
            tipView = new TextView(activity);
            tipView.setTextColor(Color.WHITE);
            tipView.setBackgroundColor(0x99000000);
            tipView.setPadding(24, 12, 24, 12);
            // The activity's content root is a FrameLayout, which is why FrameLayout.LayoutParams
            // with centre gravity place the tip in the middle of the screen.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * The view is only set to GONE and stays attached, ready for the next showText; calling this
     * before any showText does nothing.
     */
    public void dismiss() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }
}
