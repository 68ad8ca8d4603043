/*
 * Navigation bar holder with a title, left and right text buttons, and right-side icons bound from
 * the navigation_bar layout by annotation. Automatic initialisation is switched off, so the
 * constructor calls init itself. The text setters prepare a view before setting its text, and a
 * single click listener is shared by the left and right buttons.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.inject.NavigationBarLayout;
import com.obdera.jmlpalmtop.phone.inject.ViewBind;
import com.obdera.jmlpalmtop.phone.inject.ViewHolderBase;

/**
 * 导航条
 *
 */
@NavigationBarLayout(value = R.layout.navigation_bar)
public class NavigationBar extends ViewHolderBase {
    /**
     * 标题
     */
    @ViewBind(value = R.id.bar_title)
    public TextView titleText;

    /**
     * 右侧按钮
     */
    @ViewBind(value = R.id.bar_right)
    private TextView rightText;

    @ViewBind(value = R.id.bar_right_img1)
    public ImageView rightImage1;

    @ViewBind(value = R.id.bar_right_img2)
    public ImageView rightImage2;

    @ViewBind(value = R.id.ivPoint)
    public ImageView pointImage;

    /**
     * 左侧按钮
     */
    @ViewBind(value = R.id.bar_left)
    public TextView leftText;

    /**
     * init is called here because autoInit returns false, and it runs before adjustView touches
     * leftText.
     */
    public NavigationBar(Context contex) {
        super(contex);
        init(contex);
        DensityUtil.adjustView(leftText, 100, 100, 100, 100);
    }

    /**
     * 展示右侧按钮
     */
    public void showRightText() {
        showView(rightText);
    }

    /**
     * 导航条右侧按钮换成文字
     *
     * @param text 文字
     */
    public void setRightText(String text) {
        prepareView(rightText);
        setText(rightText, text);
    }

    /**
     * 导航条中间标题
     *
     * @param text 标题
     */
    public void setTitle(String text) {
        prepareView(titleText);
        setText(titleText, text);
    }

    /**
     * 设置导航条按钮的监听事件
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        if (leftText != null) {
            leftText.setOnClickListener(onClickListener);
        }
        if (rightText != null) {
            rightText.setOnClickListener(onClickListener);
        }
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * setCompoundDrawables uses the drawable's existing bounds, so the caller must set them first
     * for the image to show; the image is placed to the left of the text.
     */
    public void setRightDrawable(Drawable image) {
        prepareView(rightText);
        rightText.setCompoundDrawables(image, null, null, null);
    }

    @Override
    protected boolean autoInit() {
        return false;
    }

}
