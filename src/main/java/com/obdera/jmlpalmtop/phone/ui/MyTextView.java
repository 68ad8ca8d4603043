/*
 * A TextView placed in a RelativeLayout that follows the finger by adding each move's raw-screen
 * delta to its left and top margins. It calls onTap when the finger lifts less than 10 pixels from
 * its down point on both axes. It returns true for every event without calling super, so the
 * parent never gets these events and the view's own click listeners never fire. setListener must
 * be called before the first tap.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 可拖动的TextView, 按下与抬起位置相近时视为点击.
 */

public class MyTextView extends TextView {
    int lastX = -1;
    int lastY = -1;
    int downX, downY, upX, upY;

    public void setListener(OnTapListener clickListener) {
        this.clickListener = clickListener;
    }

    OnTapListener clickListener;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY is -1 only before the first event. Because lastX and lastY are updated
                // after every event, including down, the first move is measured from the down
                // point: moving y from 300 to 312 adds 12 to topMargin.
                if (lastY != -1) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.leftMargin += x - lastX;
                    params.topMargin += y - lastY;
                    setLayoutParams(params);
                }
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                if (Math.abs(downX - upX) < 10 && Math.abs(downY - upY) < 10) {
                    clickListener.onTap();
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OnTapListener {
        void onTap();
    }
}
