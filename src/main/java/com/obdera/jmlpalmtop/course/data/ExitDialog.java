/*
 * Builds an exit confirmation dialog in code. An inner vertical layout holds a message, a hidden
 * hint, a divider and a row with cancel and exit buttons. onCreate creates that view, sizes the
 * dialog to three quarters of the display width and makes cancel dismiss by default. Both listener
 * setters reach the buttons through contentView, which is assigned only in onCreate, so they work
 * only after the dialog has been created. showHint reveals the hint, whose wording was chosen from
 * the network state when the view was built.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.jmlpalmtop.R;

/**
 * 功能：弹出对话框
 */

public class ExitDialog extends BaseDialog {
	private Context context;
	private ExitDialogView contentView;

	public ExitDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new ExitDialogView(getContext());
		setContentView(contentView);

		// Measure
		WindowManager manager = getWindow().getWindowManager();
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		// For a display 1080 pixels wide this gives (1080 * 3) / 4 = 810. Integer division drops
		// the remainder, so a width of 1081 also gives 810.
		setAttributes((width * 3) / 4, Gravity.CENTER, false);

		// Default cancel action. setCancelClickListener replaces it, and the replacement closes
		// the dialog only if it calls dismiss itself.
		contentView.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public ExitDialogView getContentView() {
		return contentView;
	}

	/**
	 * Until a listener is set here, tapping exit does nothing.
	 */
	public void setExitClickListener(View.OnClickListener listener) {
		contentView.exitButton.setOnClickListener(listener);
	}

	/**
	 * 取消点击事件
	 * 
	 * @param listener
	 */
	public void setCancelClickListener(View.OnClickListener listener) {
		contentView.cancelButton.setOnClickListener(listener);
	}

	/**
	 * 弹出试图
	 */
	public class ExitDialogView extends BaseLinearLayout {
		public TextView messageView, hintView;
		public TextView cancelButton, exitButton;

		public ExitDialogView(Context context) {
			super(context);
		}

		@Override
		protected void initView(Context context) {
			super.initView(context);
			setOrientation(VERTICAL);
			setBackgroundResource(R.drawable.course_exit_dialog_bg);
			// Children are added top to bottom, and this order is their order on screen.
			addMessageView(context);
			addHintView(context);
			// 分割线
			addDividerView(context);
			addButtonRow(context);
		}

		private void addMessageView(Context context) {
			messageView = new TextView(context);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.BLACK);
			messageView
					.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");
			messageView.setPadding(0, scaleWidth(15), 0, scaleWidth(15));
			LinearLayout.LayoutParams messageViewLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			messageViewLp.leftMargin = scaleWidth(25);
			messageViewLp.rightMargin = scaleWidth(25);
			messageViewLp.bottomMargin = scaleHeight(10);
			messageViewLp.topMargin = scaleHeight(10);
			messageView.setLayoutParams(messageViewLp);
			addView(messageView);
		}

		/**
		 * Only changes visibility. The hint text was fixed when the view was built, so a later
		 * change in network state does not update it.
		 */
		public void showHint() {
			hintView.setVisibility(View.VISIBLE);
		}

		public void addHintView(Context context) {
			hintView = new TextView(context);
			hintView.setGravity(Gravity.CENTER);
			hintView.setTextColor(Color.parseColor("#80c000"));
			// When connected, the text says submission of unsent records has started and asks the
			// user to wait before exiting. When offline, it says the records will be sent after
			// the next online login.
			if (NetworkUtil.isConnected(mContext)) {
				hintView.setText("您有未提交的听课记录，已经为您启动提交服务，请稍后退出！");
			} else {
				hintView.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
			}
			hintView.setPadding(0, scaleWidth(15), 0, scaleWidth(15));
			LinearLayout.LayoutParams messageViewLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			messageViewLp.leftMargin = scaleWidth(25);
			messageViewLp.rightMargin = scaleWidth(25);
			hintView.setLayoutParams(messageViewLp);
			// Starts as GONE so it takes no space until showHint is called.
			hintView.setVisibility(View.GONE);
			addView(hintView);
		}

		private void addDividerView(Context context) {
			View dividerView = new View(context);
			dividerView.setBackgroundColor(Color.parseColor("#C8C8C8"));
			LinearLayout.LayoutParams messageViewLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			dividerView.setLayoutParams(messageViewLp);
			addView(dividerView);
		}

		protected void addButtonRow(Context context) {
			LinearLayout container = new LinearLayout(context);
			container.setOrientation(HORIZONTAL);
			// 取消
			cancelButton = new TextView(context);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextColor(Color.parseColor("#000000"));
			cancelButton.setText("取消");
			cancelButton.setPadding(0, scaleWidth(12), 0, scaleWidth(12));
			// Both buttons have MATCH_PARENT width and weight 1, so they share the row equally. In
			// a row 811 pixels wide, each button gets (811 - 1) / 2 = 405 beside the 1 pixel
			// separator.
			LinearLayout.LayoutParams cancelButtonLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			cancelButton.setLayoutParams(cancelButtonLp);
			// 退出
			exitButton = new TextView(context);
			exitButton.setBackgroundColor(getResources().getColor(R.color.white));
			exitButton.setGravity(Gravity.CENTER);
			exitButton.setTextColor(getResources().getColor(R.color.common_gb_green));
			exitButton.setText("退出");
			exitButton.setPadding(0, scaleWidth(12), 0, scaleWidth(12));
			LinearLayout.LayoutParams exitButtonLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			exitButton.setLayoutParams(exitButtonLp);
			// 中间分割线
			View spaceTextView = new View(context);
			spaceTextView.setBackgroundColor(Color.parseColor("#DEDEDE"));
			LinearLayout.LayoutParams spaceViewLp = new LinearLayout.LayoutParams(
					1, scaleWidth(50));
			spaceTextView.setLayoutParams(spaceViewLp);

			// Cancel is added first, so it sits left of the separator and exit sits on the right.
			container.addView(cancelButton);
			container.addView(spaceTextView);
			container.addView(exitButton);

			addView(container);
		}

	}
}
