/*
 * Makes a view visible and starts the rotate_loading_circle animation on it.
 */
package com.obdera.webcastgb.newliving.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.obdera.webcastgb.R;

/**
 * 加载状态下的旋转加载动画
 */

public class LoadingAnimator {
    public static void showLoadingAnimation(Context context,View loadingView){
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading_circle);
        // Set after loading, so it replaces any interpolator the resource declares and keeps the
        // spin at a constant speed instead of easing each turn.
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }
}
