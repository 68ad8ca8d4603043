/*
 * Builds StateListDrawables from up to three drawable resource ids and installs them on
 * ImageViews. applyStateDrawable delegates to createStateDrawable and passes one id for both the
 * pressed and the focused image.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

public class DrawableStateHelper {
	/**
	 * 动态加载StateListDrawable
	 * 
	 * @param context
	 * @param normalResId
	 *            普通状态
	 * @param pressResId
	 *            点击状态
	 * @param selectResId
	 *            选中状态
	 * @return
	 */
	public static StateListDrawable createStateDrawable(Context context,
			int normalResId, int pressResId, int selectResId) {
		StateListDrawable drawable = new StateListDrawable();
		// An id of -1 skips the resource lookup and leaves that state's drawable null.
		Drawable normalDrawable = normalResId == -1 ? null : context
				.getResources().getDrawable(normalResId);
		Drawable pressDrawable = pressResId == -1 ? null : context
				.getResources().getDrawable(pressResId);
		Drawable selectedDrawable = selectResId == -1 ? null : context
				.getResources().getDrawable(selectResId);
		final int normal = android.R.attr.state_enabled;
		final int selected = android.R.attr.state_focused;
		final int pressed = android.R.attr.state_pressed;
		// StateListDrawable picks the first entry whose states all match, so this order decides
		// the result. An enabled view that is both focused and pressed matches the first row and
		// shows the selected image, not the pressed one. The "selected" image is driven by
		// state_focused, not state_selected. The empty set at the end matches any state and acts
		// as the fallback.
		drawable.addState(new int[] { normal, selected }, selectedDrawable);
		drawable.addState(new int[] { pressed, normal }, pressDrawable);
		drawable.addState(new int[] { selected }, selectedDrawable);
		drawable.addState(new int[] { pressed }, pressDrawable);
		drawable.addState(new int[] { normal }, normalDrawable);
		drawable.addState(new int[] {}, normalDrawable);
		return drawable;
	}

	/**
	 * 设置ImageView的图片
	 * 
	 * @param context
	 * @param view
	 * @param normalResId
	 *            普通状态
	 * @param pressedAndSelectedResId
	 *            点击选中状态
	 */
	public static void applyStateDrawable(Context context, ImageView view,
			int normalResId, int pressedAndSelectedResId) {
		// The same id goes to both the pressed and the focused slot, so those two states look
		// identical; only the normal image differs.
		StateListDrawable drawable = DrawableStateHelper.createStateDrawable(
				context, normalResId, pressedAndSelectedResId,
				pressedAndSelectedResId);
		view.setImageDrawable(drawable);
	}
}
