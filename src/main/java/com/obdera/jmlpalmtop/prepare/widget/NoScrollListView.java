/*
 * Makes a ListView as tall as all its rows, for use inside a scrolling parent.
 */
package com.obdera.jmlpalmtop.prepare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的自定义listView
 */
public class NoScrollListView extends ListView {

    public NoScrollListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two bits carry
        // the mode; AT_MOST lets ListView add up every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
