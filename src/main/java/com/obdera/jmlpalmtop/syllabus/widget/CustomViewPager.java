/*
 * Extends ViewPager so paging can be switched off: while setScanScroll(false) is in effect,
 * scrollTo calls are dropped and the content stays put. dispatchTouchEvent records the raw screen
 * coordinates of the latest down and move events, then passes every event on unchanged.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 *
 * 
 */
public class CustomViewPager extends ViewPager {
	private float xDown;
	private float xMove;
	private float yDown;
	private float yMove;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private boolean isCanScroll = true;

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isCanScroll) {
            super.scrollTo(x, y);
        }
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking the action means a second finger's ACTION_POINTER_DOWN also resets the start
        // point.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                xDown = event.getRawX();
                yDown = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                yMove = event.getRawY();
                break;
        }
        return super.dispatchTouchEvent(event);
	}

}
