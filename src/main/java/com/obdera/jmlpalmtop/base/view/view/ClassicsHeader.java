/*
 * Pull-to-refresh header, laid out horizontally and centred: an arrow image, a progress image
 * hidden at the start, and a fixed hint text. Both images stay empty until setArrowResource and
 * setProgressResource give them a drawable.
 */
package com.obdera.jmlpalmtop.base.view.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新的头部：箭头（拉动时）或进度图标（刷新中）加一行提示文字
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    private final ImageView arrowView;
    private final ImageView progressView;

    public ClassicsHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        progressView = new ImageView(context);
        // Starts as GONE, so only the arrow and the text take up space at first.
        progressView.setVisibility(View.GONE);
        TextView titleView = new TextView(context);
        titleView.setText("下拉刷新");
        addView(arrowView);
        addView(progressView);
        // The order of the addView calls fixes the on-screen order from left to right: arrow,
        // progress image, then text.
        addView(titleView);
    }

    public void setArrowResource(int resId) {
        arrowView.setImageResource(resId);
    }

    public void setProgressResource(int resId) {
        progressView.setImageResource(resId);
    }
}
