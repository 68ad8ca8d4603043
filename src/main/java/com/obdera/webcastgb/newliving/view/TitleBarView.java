/*
 * Title bar that inflates phone_view_titlebar. It fills the inherited leftButton, titleText and
 * rightButton fields, plus its own close icon, right icon, left text and divider. leftText and
 * rightIcon are public so callers can change them directly; closeIcon and divider are only looked
 * up here.
 */
package com.obdera.webcastgb.newliving.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.BaseTitleBar;
import com.obdera.frame.util.DensityUtil;
import com.obdera.webcastgb.R;

/**
 * 顶部标题栏，在baseui标题栏基础上增加了关闭按钮、右侧图标和左侧文字
 *
 */

public class TitleBarView extends BaseTitleBar {
    public TextView leftText;
    public ImageView rightIcon;
    private View divider;
    private ImageView closeIcon;

    public TitleBarView(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View containerView = View.inflate(context, R.layout.phone_view_titlebar, null);
        leftButton = containerView.findViewById(R.id.bar_left_btn);
        closeIcon = containerView.findViewById(R.id.iv_close_btn);
        titleText = containerView.findViewById(R.id.bar_title);
        rightButton = containerView.findViewById(R.id.bar_right_btn);
        rightIcon = containerView.findViewById(R.id.iv_right_btn);
        leftText = containerView.findViewById(R.id.tv_left_text);
        divider = containerView.findViewById(R.id.line);
        // Selecting the title lets a marquee ellipsize, if the layout sets one, scroll long
        // titles.
        titleText.setSelected(true);
        // Both side buttons get the same four values.
        DensityUtil.adjustView(leftButton, 100, 100, 100, 100);
        DensityUtil.adjustView(rightButton, 100, 100, 100, 100);
        return containerView;
    }

}
