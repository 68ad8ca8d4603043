/*
 * Builds a new 300 ms animation that grows a view from 80% to full size.
 */
package com.obdera.webcastgb.livemodule.util;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 弹窗出现时的缩放动画
 */
public class PopupAnimationUtil {

    public static Animation getPopupAnimation() {
        // Pivots of 0.5 relative to the view itself keep its center fixed while it scales.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }
}
