/*
 * Finishes the dismissal started by BasePopupWindow.dismiss: when the animation ends it closes the
 * owner's window, clears dismissing and then calls any DismissCallback.
 */
package com.obdera.webcastgb.livemodule.base.view;

import android.view.animation.Animation;

/**
 * 消失动画结束后关闭弹窗并通知回调
 */
class DismissAnimationListener extends BasePopupWindow.AnimationListenerAdapter {

    final BasePopupWindow owner;

    DismissAnimationListener(BasePopupWindow owner) {
        // The adapter is a non-static inner class, so owner.super() supplies its required
        // enclosing instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            owner.popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.dismissing = false;
        if (owner.dismissCallback != null) {
            owner.dismissCallback.onDismiss();
        }
    }

}
