/*
 * A white, centred vertical column with a spinner above a fixed 加载中... label, built the same way
 * by both constructors.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中视图：转圈 + “加载中...”
 */
public class LoadingLayout extends LinearLayout {

    private ProgressBar progressBar;

    public LoadingLayout(Context context) {
        super(context);
        init();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Being clickable, it consumes taps so they don't reach the views it covers.
        setClickable(true);
        progressBar = new ProgressBar(getContext());
        TextView textView = new TextView(getContext());
        textView.setText("加载中...");
        addView(progressBar);
        addView(textView);
    }

    public void stopLoading() {
        // Hides only the spinner; the label and the layout stay, so hiding the whole view is left
        // to the caller.
        progressBar.setVisibility(View.GONE);
    }
}
