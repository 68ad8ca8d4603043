/*
 * Makes a view VISIBLE once its animation ends; start and repeat events do nothing.
 */
package com.obdera.jmlpalmtop.course.player.animation;

import android.view.View;
import android.view.animation.Animation;

public class ShowAnimationListener implements Animation.AnimationListener {
	private View view;

	public ShowAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
