// Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library), which is not
// served from Maven Central. Wraps the refreshable view; a drag down at its top (or up at its end) past a
// small distance starts a refresh in the modes that allow it and calls the listener, until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Watches intercepted drags. Once a drag passes 48dp toward an edge that the mode and the view
 * allow, it marks a refresh as running and calls the listener; onRefreshComplete only clears that
 * mark.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && listener != null) {
            float dy = ev.getY() - downY;
            float slop = 48 * getResources().getDisplayMetrics().density;
            // The refresh starts mid-drag here, whereas the library waits for the finger to be
            // released past the header or footer.
            if (dy > slop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                refreshing = true;
                listener.onPullDownToRefresh(this);
            } else if (dy < -slop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                refreshing = true;
                listener.onPullUpToRefresh(this);
            }
        }
        return false;
    }
}
