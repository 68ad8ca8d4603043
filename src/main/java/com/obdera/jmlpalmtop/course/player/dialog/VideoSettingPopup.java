/*
 * Builds a full-screen popup for the handout background colour. Clicks on its four colour buttons
 * and its backdrop go to one listener. findView lets the caller reach those buttons afterwards.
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
 * 播放器中讲义底色弹窗：默认（白）、橙、浅绿、浅蓝四种底色，点弹窗外的空白处（video_setting_lin）由调用方关闭
 */
public class VideoSettingPopup extends PopupWindow {
	private View contentView;

	/**
	 * All five views share itemsOnClick, so the listener tells them apart by view id.
	 */
	public VideoSettingPopup(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.player_popup_video_setting, null);
		contentView.findViewById(R.id.video_backDefault).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.video_backSecond).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.video_backThrid).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.video_backFourth).setOnClickListener(itemsOnClick);
		contentView.findViewById(R.id.video_setting_lin).setOnClickListener(itemsOnClick);
		this.setContentView(contentView);
		// Full-screen size lets video_setting_lin take taps outside the buttons.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.AnimBottom);
		// A fully transparent background, so only the layout's own drawing is visible.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 弹窗里的一个底色按钮
	 */
	public View findView(int id) {
		// Looks only within this popup's layout, so an id from anywhere else returns null.
		return contentView.findViewById(id);
	}
}
