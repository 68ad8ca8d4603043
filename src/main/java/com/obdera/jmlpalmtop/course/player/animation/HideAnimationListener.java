/*
 * Hides a view once its animation ends: the finished animation is cleared and the view becomes
 * INVISIBLE, so it keeps its layout space.
 */
package com.obdera.jmlpalmtop.course.player.animation;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {
	private View view;

	public HideAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
