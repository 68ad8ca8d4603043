/*
 * Builds a full-screen font size popup and sends every click on its four size buttons and its
 * backdrop to one listener supplied by the caller.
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
 * 播放器中讲义字号弹窗：小、中、大、超大四档，点弹窗外的空白处（video_setting_lin）由调用方关闭
 */
public class FontSizePopup extends PopupWindow {
	private View contentView;

	/**
	 * All five views share itemsOnClick, so the listener tells them apart by view id.
	 */
	public FontSizePopup(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.player_popup_font_size, null);
		contentView.findViewById(R.id.player_txt_smaller).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.player_txt_middle).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.player_txt_biger).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.player_txt_subiger).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.video_setting_lin).setOnClickListener(itemsOnClick);
		this.setContentView(contentView);
		// Full width and height make the backdrop video_setting_lin fill the screen, so a tap
		// outside the buttons lands on it and reaches the listener.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.AnimBottom);
		// A fully transparent background, so only the layout's own drawing is visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
