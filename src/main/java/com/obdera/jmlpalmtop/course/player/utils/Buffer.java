/*
 * Loading indicator built in code: a vertical, centred LinearLayout with a ProgressBar above a
 * white caption.
 */
package com.obdera.jmlpalmtop.course.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 播放页的缓冲/加载提示：转圈和一行文字，放在布局里（id loadingView2）
 */
public class Buffer extends LinearLayout {
    /**
     * The caption starts as the buffering text set in the constructor and is replaced by setText.
     */
    private TextView textView;

    public Buffer(Context context) {
        // Passing null attrs keeps construction in one place, so creation in code and from XML
        // produce the same children.
        this(context, null);
    }

    public Buffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setText("正在缓冲...");
        textView.setTextColor(0xffffffff);
        addView(textView);
    }

    /**
     * 显示并开始转圈
     */
    public void startLoading() {
        setVisibility(VISIBLE);
    }

    /**
     * 提示文字
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
