/*
 * Shows a centered confirmation dialog from a layout resource, with the constructor's text as its
 * title. The cancel button only dismisses. The confirm button dismisses first and then calls the
 * caller's ConfirmListener.onConfirm, so the callback runs with the dialog already closed.
 */
package com.obdera.jmlpalmtop.course.data;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

public class ConfirmDialog extends Dialog {

	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;

	private ConfirmListener listener;
	private String message;
	private Context context;

	public ConfirmDialog(Context context, String text, ConfirmListener listener) {
		super(context, R.style.commonDialogStyle);
		this.context = context;
		this.message = text;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exam_confim);
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// The window gets these sizes after setContentView, so the dialog spans the full screen
		// width and is only as tall as its content.
		dialogWindow.setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);// 设置窗口的大小

		titleView = (TextView) findViewById(R.id.tv_title);
		cancelView = (TextView) findViewById(R.id.tv_cancle);
		confirmView = (TextView) findViewById(R.id.tv_confim);

		titleView.setText(message);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onConfirm();
			}
		});
	}

	/**
	 * Callback for the confirm button only; cancelling gives no callback.
	 */
	public static interface ConfirmListener {
		public void onConfirm();
	}
}
