/*
 * The loading overlay subclasses build in createView.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.widget.TextView;

/**
 * 盖在内容区上的加载中视图，loadingText 显示提示文字
 */
public abstract class BaseLoadingView extends BaseStateView {
    /**
     * Stays null unless the subclass's createView assigns it.
     */
    protected TextView loadingText;

    public BaseLoadingView(Context context) {
        super(context);
    }
}
