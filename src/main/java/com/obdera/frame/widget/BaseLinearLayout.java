/*
 * LinearLayout base whose constructor calls an overridable initView hook. It also scales pixel
 * sizes from a 480x800 portrait design to the actual screen.
 */
package com.obdera.frame.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * 代码搭建的布局：构造时调用 initView；尺寸按 480x800 的设计稿随屏幕缩放
 */
public class BaseLinearLayout extends LinearLayout {
    private static final float DESIGN_WIDTH = 480f;
    private static final float DESIGN_HEIGHT = 800f;
    protected Context mContext;

    public BaseLinearLayout(Context context) {
        super(context);
        mContext = context;
        // initView runs before a subclass's own field initializers, so overrides must not rely on
        // those fields being set.
        initView(context);
    }

    protected void initView(Context context) {
    }

    /**
     * 设计稿上的横向像素换成本屏像素
     */
    protected int scaleWidth(int px) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Using the shorter side gives the same result in landscape: 100 design px on a screen 720
        // px across gives 150.
        return Math.round(px * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    /**
     * 设计稿上的纵向像素换成本屏像素
     */
    protected int scaleHeight(int px) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return Math.round(px * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT);
    }
}
