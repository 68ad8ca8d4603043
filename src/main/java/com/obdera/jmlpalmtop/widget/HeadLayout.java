package com.obdera.jmlpalmtop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Head bar of a page. The page is told of taps on its parts through {@link HeadLayoutListener}.
 */
public class HeadLayout extends RelativeLayout {

    public HeadLayout(Context context) {
        super(context);
    }

    public HeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Taps on the title, the left and right texts, the left and right buttons and the right image.
     */
    public interface HeadLayoutListener {
        void onTitleClick();

        void onLeftTextClick();

        void onRightTextClick();

        void onLeftClick();

        void onRightClick();

        void onRightImageClick();
    }
}
