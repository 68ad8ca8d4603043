/*
 * Builds its single grey, centred label in code, without a layout file; setNoDataDesc only changes
 * the label's text.
 */
package com.obdera.jmlpalmtop.golessons.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表没有数据时显示的空页面：居中的一句说明（如“暂无题目”）
 */
public class EmptyView extends LinearLayout {

    private TextView descView;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 40 density-independent pixels to pixels and applies them top and bottom; for
        // example, at density 2.0 this gives 80 px.
        int padding = (int) (40 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#999999"));
        // Size 14 is in sp, the unit that TextView.setTextSize(float) uses.
        descView.setTextSize(14);
        descView.setGravity(Gravity.CENTER);
        addView(descView);
    }

    /** 没有数据时的说明文字 */
    public void setNoDataDesc(String desc) {
        descView.setText(desc);
    }
}
