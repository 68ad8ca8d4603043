/*
 * Creates its view lazily through createView and then reuses that one instance for show and hide.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;

/**
 * 页面上的一块可显示/隐藏的视图（标题栏、错误页、加载层共用）：子类在 createView 里建好视图，第一次取用时建
 */
public abstract class BaseStateView {
    protected Context context;
    private View view;

    public BaseStateView(Context context) {
        this.context = context;
    }

    public abstract View createView();

    public View getView() {
        // createView runs at most once per instance, when the view is first requested.
        if (view == null) {
            view = createView();
        }
        return view;
    }

    public void show() {
        getView().setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also removes the view from layout, unlike INVISIBLE.
        getView().setVisibility(View.GONE);
    }
}
