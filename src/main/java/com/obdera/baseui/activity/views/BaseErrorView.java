/*
 * Subclasses supply the error view through createView, and BaseStateView shows or hides it.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;

/**
 * 请求失败时盖在内容区上的错误页
 */
public abstract class BaseErrorView extends BaseStateView {

    public BaseErrorView(Context context) {
        super(context);
    }
}
