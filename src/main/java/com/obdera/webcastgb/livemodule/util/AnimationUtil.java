/*
 * Builds a new 300 ms fade animation on each call: from transparent to opaque for showing, and the
 * reverse for hiding.
 */
package com.obdera.webcastgb.livemodule.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 公告等视图的显示/隐藏渐变动画
 */
public class AnimationUtil {

    public static Animation getShowAnimation(Context context) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    public static Animation getHideAnimation(Context context) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }
}
