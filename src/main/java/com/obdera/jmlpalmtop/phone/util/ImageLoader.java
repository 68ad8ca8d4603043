/*
 * Starts a loading animation on an ImageView: a frame-by-frame AnimationDrawable is started in
 * place, and any other image is spun with an endless rotation; a null view does nothing.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 加载框的图标动起来：帧动画图片直接播放，其余图片原地旋转
 */
public class ImageLoader {

    public static void load(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
            return;
        }
        // Pivots at 0.5 of the view's own width and height turn it about its centre; one full turn
        // takes 1 s and repeats forever at constant speed.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000L);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }
}
