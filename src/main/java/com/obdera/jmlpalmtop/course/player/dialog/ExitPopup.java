/*
 * Builds a full-screen popup from the exit layout. Its exit and cancel buttons both report to one
 * click listener supplied by the caller, so that listener must tell them apart by view id. The
 * window appears with the bottom animation style over a translucent dark background.
 */
package com.obdera.jmlpalmtop.course.player.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obdera.jmlpalmtop.R;

/** 播放器中退出播放弹窗
 */
public class ExitPopup extends PopupWindow {
	private View contentView;
	private Button bt_exit;
	private Button bt_cancel;

	/**
	 * itemsOnClick is shared by both buttons; passing null leaves both buttons without a listener.
	 */
	public ExitPopup(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 获取自定义布局文件的视图
		contentView = inflater.inflate(R.layout.player_popup_exit, null);
		// 退出和取消按钮
		bt_exit = (Button) contentView.findViewById(R.id.bt_exit);
		bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		// 设置按钮监听
		bt_exit.setOnClickListener(itemsOnClick);
		bt_cancel.setOnClickListener(itemsOnClick);
		// 设置弹窗的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	 
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x44000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	} 
	
}
