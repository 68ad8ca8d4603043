/*
 * Lays out the first child at full width and the later children in a row to its right, then
 * reveals them by scrolling the whole group horizontally between 0 and the summed menu width. A
 * horizontal move past the touch slop makes the group intercept the gesture, and later moves
 * scroll it to follow the finger. On release the Scroller animates to open or closed, and
 * computeScroll advances that animation on each redraw. downX, lastX and dragging are shared by
 * the intercept and touch handlers.
 */
package com.obdera.jmlpalmtop.prepare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可左滑出菜单的行：第一个子视图为内容，占满整行；其后的子视图为菜单按钮，依次排在内容右边（屏幕外）。
 * 向左拖动露出菜单，松手时过半则展开、否则收起；setSwipeEnable(false) 时不能滑动（并收起）。
 */
public class SwipeMenuView extends ViewGroup {

    /**
     * Drives the open/close animation; computeScroll reads it on every redraw.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Disabling also animates the row shut, so a row left open does not stay open while touches
     * are ignored.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            smoothClose();
        }
    }

    /**
     * Sum of the measured widths of all visible children after the first, so it only has meaning
     * after onMeasure; with no menu children it is 0, which pins the scroll at 0.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            // Content is forced to the parent's exact width so the menu starts just past the right
            // edge.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Menu buttons take their own width but are forced to the content's height; e.g. a
            // 120px-high content gives 120px-high buttons.
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed side by side from x=0, skipping GONE ones in the same way menuWidth
        // does; the menu lies beyond the view's width and shows only through scrolling.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting dragging keeps a previous gesture from carrying over into this one.
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance from the down point is checked; past the slop the
                // parent is told not to intercept, so an enclosing list does not take over the
                // drag.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive dx and raises scrollX; the clamp keeps it
                // in [0, menuWidth]. E.g. menuWidth 200, scrollX 150, finger 80px left: 230 clamps
                // to 200.
                int dx = (int) (lastX - ev.getX());
                lastX = ev.getX();
                int target = Math.max(0, Math.min(menuWidth(), getScrollX() + dx));
                scrollTo(target, 0);
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past half opens: with menuWidth 200, scrollX 101 opens and 100 closes.
                if (getScrollX() > menuWidth() / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                boolean wasDragging = dragging;
                dragging = false;
                // A drag consumes the up event; otherwise it falls to the default handling, as for
                // a plain tap.
                return wasDragging || super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void smoothOpen() {
        // Animates from the current offset by the remaining distance to menuWidth, using the
        // Scroller's default duration.
        scroller.startScroll(getScrollX(), 0, menuWidth() - getScrollX(), 0);
        invalidate();
    }

    public void smoothClose() {
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each step scrolls and asks for another redraw until it
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
