// Stand-in for the pull-to-refresh library's scroll view (com.handmark.pulltorefresh.library), which is not
// served from Maven Central: a ScrollView inside PullToRefreshBase; the children a layout gives it go into the
// ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Puts a ScrollView inside the pull-to-refresh frame; unlike the library, added children lose
 * their index and layout params, and a scroll view with no child counts as ready to pull at its
 * end.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView scroll = getRefreshableView();
        if (scroll == null || child == scroll) {
            super.addView(child, index, params);
        } else {
            scroll.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scroll = getRefreshableView();
        View content = scroll.getChildCount() == 0 ? null : scroll.getChildAt(0);
        return content == null || scroll.getScrollY() + scroll.getHeight() >= content.getHeight();
    }
}
