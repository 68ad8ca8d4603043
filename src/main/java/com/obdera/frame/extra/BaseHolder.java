package com.obdera.frame.extra;

import android.view.View;

/**
 * 持有一块界面的根 View；根 View 的 tag 指回持有者，可由 View 找回它
 *
 * @param <T> 显示的数据
 * @param <E> 回传的数据
 */
public abstract class BaseHolder<T, E> {
    protected View rootView;

    public BaseHolder(View rootView) {
        this.rootView = rootView;
        if (rootView != null) {
            rootView.setTag(this);
        }
    }

    public View getRootView() {
        return rootView;
    }
}
