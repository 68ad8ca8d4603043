/*
 * Builds a one-line tip bar in code: a pale yellow LinearLayout holding an orange TextView;
 * callers set the text through getTipView and add getView to their layout.
 */
package com.obdera.jmlpalmtop.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页面顶部的一条提示：浅黄底上一行文字
 */
public class SignTipView {

    private final LinearLayout view;
    private final TextView tipView;

    public SignTipView(Context context) {
        view = new LinearLayout(context);
        view.setBackgroundColor(Color.parseColor("#fff7d9"));
        view.setGravity(Gravity.CENTER_VERTICAL);
        // 8dp in pixels; at density 2 this gives 16px top and bottom and 32px left and right.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        tipView = new TextView(context);
        tipView.setTextColor(Color.parseColor("#f08300"));
        view.addView(tipView);
    }

    public TextView getTipView() {
        return tipView;
    }

    public View getView() {
        return view;
    }
}
