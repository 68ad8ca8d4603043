/*
 * Makes a ListView take the full height of all its rows instead of scrolling inside itself.
 */
package com.obdera.jmlpalmtop.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表：高度随内容全部展开，不自己滚动
 */
public class LongListView extends ListView {

    public LongListView(Context context) {
        super(context);
    }

    public LongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a very large size lets the list measure every row and take their
        // total height; shifting by 2 keeps that size within the bits MeasureSpec reserves for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
