/*
 * A ViewPager whose two touch entry points catch IllegalArgumentException from the superclass and
 * report the event as unhandled instead of letting the exception propagate.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager，多点触控时 ViewPager 偶尔抛出的 IllegalArgumentException（pointerIndex out of range）被吞掉。
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means this event is dropped instead of being consumed.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false lets the event go on to the child views.
            return false;
        }
    }
}
