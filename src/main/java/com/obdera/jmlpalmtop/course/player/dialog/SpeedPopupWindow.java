/*
 * Builds a full-screen speed popup and sends clicks on its six speed buttons and its backdrop to
 * the caller's listener.
 */
package com.obdera.jmlpalmtop.course.player.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdera.jmlpalmtop.R;

/**
 * 播放器中变速弹窗：0.8、1.0、1.2、1.3、1.5、1.8 倍速，点弹窗外的空白处（speedbutton_layout）由调用方关闭
 */
public class SpeedPopupWindow extends PopupWindow {
	private View contentView;

	/**
	 * All seven views share itemsOnClick, so the listener tells them apart by view id.
	 */
	public SpeedPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.player_popup_speed, null);
		// The backdrop id comes last; a new speed button needs its id added here, or its clicks
		// reach no listener.
		int[] ids = { R.id.speed_btn_half, R.id.speed_btn_one, R.id.speed_btn_two, R.id.speed_btn_three,
				R.id.speed_btn_four, R.id.speed_btn_five, R.id.speedbutton_layout };
		for (int id : ids) {
			contentView.findViewById(id).setOnClickListener(itemsOnClick);
		}
		this.setContentView(contentView);
		// MATCH_PARENT in both directions lets the backdrop cover the screen and catch taps
		// outside the buttons.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
