/*
 * RecyclerView that drops every touch event. Its list can be shown, but never scrolled or tapped.
 */
package com.obdera.webcastgb.livemodule.base.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不分发任何触摸事件的RecyclerView
 */
public class NoTouchRecyclerView extends RecyclerView {

    public NoTouchRecyclerView(Context context) {
        super(context);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false without calling super. The list never handles touches, and a false
        // ACTION_DOWN lets the parent take the gesture.
        return false;
    }
}
