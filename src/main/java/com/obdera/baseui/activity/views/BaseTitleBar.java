/*
 * setTitle makes sure the view exists before writing the title text.
 */
package com.obdera.baseui.activity.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 页面顶部标题栏：左按钮、标题、右按钮由子类的 createView 填上
 */
public abstract class BaseTitleBar extends BaseStateView {
    protected View leftButton;
    protected TextView titleText;
    protected View rightButton;

    public BaseTitleBar(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        // Forces createView to run, so titleText has been assigned if the subclass sets it.
        getView();
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}
