/*
 * A RelativeLayout that turns a drag across it into position callbacks and still lets taps reach
 * its children. On a down event, dispatchTouchEvent records the start point and a threshold and
 * passes small movements on unchanged. Once the finger moves past the threshold, it reports screen
 * coordinates to the PopupRollingListener, cancels the children once and consumes the event.
 */
package com.obdera.webcastgb.livemodule.popup.vote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.obdera.webcastgb.livemodule.popup.PopupRollingListener;

public class VoteRollingLayout extends RelativeLayout {
    private float rawX;
    private float rawY;
    private float downX;
    private float downY;
    private int touchSlop;
    private boolean childrenCancelled;
    private PopupRollingListener listener;

    public VoteRollingLayout(Context context) {
        super(context);
    }

    public VoteRollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoteRollingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoteRollingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPopupRollingListener(PopupRollingListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = rawX;
            downY = rawY;
            childrenCancelled = false;
            // The threshold is the system touch slop plus 30 pixels, read again on every down;
            // before the first down it is 0.
            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() + 30;
        } else {
            float deltaX = Math.abs(rawX - downX);
            float deltaY = Math.abs(rawY - downY);
            if (deltaX < touchSlop && deltaY < touchSlop) {
                return super.dispatchTouchEvent(event);
            } else if (deltaX > touchSlop || deltaY > touchSlop) {
                if (listener != null) {
                    // rawX and rawY were just read from this event, so left and top are the
                    // current raw coordinates truncated; 250.7 becomes 250.
                    int left = (int) (event.getRawX() - rawX) + (int) rawX;
                    int top = (int) (event.getRawY() - rawY) + (int) rawY;
                    listener.onRolling(left, top);
                }
            }
            // Children get one copied ACTION_CANCEL per gesture, reset on the next down, so their
            // pressed states clear. Later events beyond the threshold, the up included, are
            // consumed here, while moves back inside it go to the children again.
            if (!childrenCancelled) {
                childrenCancelled = true;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
