/*
 * Slides the player's title bar up and out and the tools and control bars down and out, using a
 * TranslateAnimation relative to each view's own height, and slides them back in reverse. show and
 * hide have no effect until setViews supplies the views. A view left null is skipped.
 */
package com.obdera.jmlpalmtop.course.player.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obdera.jmlpalmtop.course.player.animation.HideAnimationListener;
import com.obdera.jmlpalmtop.course.player.animation.ShowAnimationListener;

/**
 * 播放页控制栏的显示与隐藏：标题栏从上方滑入/滑出，工具栏和播放控制栏从下方滑入/滑出。
 * 隐藏的栏在动画结束后为 INVISIBLE（仍占位置）。
 */
public class ControlVisibilityHelper {
    private static final long DURATION = 300;

    private View titleView;
    private View toolsView;
    private View controlView;

    /**
     * @param titleView   顶部标题栏
     * @param toolsView   底部工具栏
     * @param controlView 底部播放控制栏
     */
    public void setViews(View titleView, View toolsView, View controlView) {
        this.titleView = titleView;
        this.toolsView = toolsView;
        this.controlView = controlView;
    }

    public void show() {
        // fromY -1 starts one full view height above the resting position; 1 starts one height
        // below.
        slideIn(titleView, -1f);
        slideIn(toolsView, 1f);
        slideIn(controlView, 1f);
    }

    public void hide() {
        slideOut(titleView, -1f);
        slideOut(toolsView, 1f);
        slideOut(controlView, 1f);
    }

    private void slideIn(View view, float fromY) {
        if (view == null) {
            return;
        }
        // Clearing first stops any running slide, so the new one starts from the resting position.
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new ShowAnimationListener(view));
        view.startAnimation(animation);
    }

    private void slideOut(View view, float toY) {
        // A view that is not VISIBLE is not animated, so hiding a bar that is already hidden does
        // not replay the slide.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new HideAnimationListener(view));
        view.startAnimation(animation);
    }
}
