/*
 * Shows a confirmation dialog before exiting. It is built from the inner ExitDialogLayout, which
 * stacks a hint text, a divider, the main message, a hidden unfinished-record tip, another divider
 * and a cancel/exit button row. onCreate builds that layout, sizes the window to three quarters of
 * the display width, centers it and makes cancel dismiss by default. The listener setters and
 * getLayout all go through contentView, which is assigned only in onCreate, so the dialog must be
 * created (for example by showing it) before callers wire the exit button or toggle views.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.frame.widget.BaseLinearLayout;
import com.obdera.jmlpalmtop.R;

/**
 * 
 * 退出确认弹框 <br>
 * 
 */
public class ExitConfirmDialog extends BaseDialog {

	public ExitConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * Null until onCreate runs, and every accessor below reads it without a check.
	 */
	private ExitDialogLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new ExitDialogLayout(getContext());
		setContentView(contentView);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// Multiplies before dividing so integer math keeps precision: a 1080 px display gives 3240
		// / 4 = 810 px, whereas evaluating 3 / 4 first would give 0.
		int width = d.getWidth() * 3 / 4;
		setAttributes(width, Gravity.CENTER, false);
		// Default cancel behavior. setCancelListener replaces this listener rather than adding to
		// it, so a replacement that should close the dialog must call dismiss itself.
		contentView.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returns null if called before onCreate; otherwise callers use it to reach the public views,
	 * such as unfinishedTipView.
	 */
	public ExitDialogLayout getLayout() {
		return contentView;
	}

	/**
	 * 
	 * 设置退出按钮监听器 <br/>
	 */
	public void setExitListener(View.OnClickListener l) {
		// Throws NullPointerException if called before onCreate, because contentView is still null
		// then.
		contentView.exitButton.setOnClickListener(l);
	}

	/**
	 * 
	 * 设置取消按钮监听器 <br/>
	 */
	public void setCancelListener(View.OnClickListener l) {
		contentView.cancelButton.setOnClickListener(l);
	}

	/**
	 * Inner class that keeps the dialog's views in public fields so the dialog and its callers can
	 * reach them directly.
	 */
	public class ExitDialogLayout extends BaseLinearLayout {
		public TextView exitButton;
		public TextView cancelButton;
		public TextView messageView;
		public TextView unfinishedTipView;
		public TextView hintView;

		public ExitDialogLayout(Context context) {
			super(context);
		}

		@Override
		protected void initView(Context context) {
			// The order of the add calls below is the top-to-bottom order on screen.
			super.initView(context);
			setOrientation(LinearLayout.VERTICAL);
			setBackgroundResource(R.drawable.course_exit_dialog_bg);

			addHintView(context);
			
			addDivider(context);
			
			addMessageView(context);

			addUnfinishedTipView(context);

			addDivider(context);

			addButtons(context);
		}

		private void addMessageView(Context context) {
			messageView = new TextView(context);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.BLACK);
			messageView.setText("您的下载课程和学习记录必须在登录状态下使用,是否继续退出?");
			messageView.setPadding(0, scaleWidth(15), 0, scaleWidth(15));
			LinearLayout .LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = scaleWidth(25);
			lp.rightMargin = scaleWidth(25);
			lp.bottomMargin = scaleHeight(10);
			lp.topMargin = scaleHeight(10);
			messageView.setLayoutParams(lp);
			addView(messageView);

		}
		
		private void addHintView(Context context) {
			hintView = new TextView(context);
			hintView.setGravity(Gravity.CENTER);
			hintView.setTextColor(Color.BLACK);
			hintView.setText("考试结束后您可以查看答案解析，如本试卷需老师为主观题判分，则需要在老师结束判分之后才能查看");
			hintView.setPadding(0, scaleWidth(15), 0, scaleWidth(15));
			LinearLayout .LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = scaleWidth(25);
			lp.rightMargin = scaleWidth(25);
			lp.bottomMargin = scaleHeight(10);
			lp.topMargin = scaleHeight(10);
			hintView.setLayoutParams(lp);
			addView(hintView);

		}

		/**
		 * The text is chosen once, from the connectivity state when the layout is built, so it
		 * does not change if the network changes while the dialog is open.
		 */
		public void addUnfinishedTipView(Context context) {
			unfinishedTipView = new TextView(context);
			unfinishedTipView.setGravity(Gravity.CENTER);
			unfinishedTipView.setTextColor(Color.parseColor("#80c000"));
			if (NetworkUtil.isConnected(mContext)) {
				unfinishedTipView.setText("您有未提交的听课记录，已经为您启动提交服务，请稍后退出！");
			} else {
				unfinishedTipView.setText("您有未提交的听课记录，再次联网登录后会自动提交哦！");
			}
			unfinishedTipView.setPadding(0, scaleWidth(15), 0, scaleWidth(15));
			LinearLayout.LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.leftMargin = scaleWidth(25);
			lp.rightMargin = scaleWidth(25);
			unfinishedTipView.setLayoutParams(lp);
			// Added as GONE, so it takes no space until a caller makes it visible through
			// getLayout().
			unfinishedTipView.setVisibility(View.GONE);
			addView(unfinishedTipView);
		}

		/**
		 * Full-width separator 1 px tall. initView calls it twice, and each call adds a new view.
		 */
		private void addDivider(Context context) {
			View divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#C8C8C8"));
			LayoutParams dp = new LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			divider.setLayoutParams(dp);
			addView(divider);
		}

		protected void addButtons(Context context) {

			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			cancelButton = new TextView(context);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextColor(Color.parseColor("#000000"));
			cancelButton.setText("取消");
			cancelButton.setPadding(0, scaleWidth(12), 0, scaleWidth(12));

			// Weight 1 on both buttons splits the row's width equally between them, with the 1 px
			// midline in between.
			LinearLayout.LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);

			cancelButton.setLayoutParams(lp);

			exitButton = new TextView(context);
			exitButton.setBackgroundColor(0xff21c4ce);
			exitButton.setGravity(Gravity.CENTER);
			exitButton.setTextColor(Color.parseColor("#000000"));
			exitButton.setText("退出");
			exitButton.setPadding(0, scaleWidth(12), 0, scaleWidth(12));

			LinearLayout.LayoutParams lp2 = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			exitButton.setLayoutParams(lp2);

			View midline = new View(context);
			midline.setBackgroundColor(Color.parseColor("#DEDEDE"));
			// The separator is 1 px wide with a fixed height of scaleWidth(50), independent of the
			// button text height.
			LayoutParams mp = new LayoutParams(1, scaleWidth(50));
			midline.setLayoutParams(mp);

			// Cancel sits on the left and exit on the right, with the midline between them.
			row.addView(cancelButton);
			row.addView(midline);
			row.addView(exitButton);
			addView(row);

		}
	}

}
