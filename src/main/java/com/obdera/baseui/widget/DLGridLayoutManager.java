/*
 * RecyclerView grid manager that keeps the app running when a layout pass fails with an
 * out-of-bounds error.
 */
package com.obdera.baseui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 网格 LayoutManager：数据在布局过程中变动引起的越界只记下不崩溃
 */
public class DLGridLayoutManager extends GridLayoutManager {

    public DLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
