/*
 * Shows a full-window confirmation dialog before an exam paper is opened, labelling its confirm
 * button as start or continue according to the flag given at construction. Confirm passes the
 * paper and that same flag back through ExamDialogListener and then closes the dialog, while
 * cancel only closes it.
 */
package com.obdera.jmlpalmtop.exam.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

public class ExamDialog extends BaseDialog
{

	/**
	 * The listener is stored without a null check and is called on confirm, so callers must pass
	 * one.
	 */
	public ExamDialog(Context context, int theme, Paper paper,
			boolean continueExam, ExamDialogListener listener)
	{
		super(context, theme);
		this.paper = paper;
		this.continueExam = continueExam;
		this.listener = listener;
	}

	private Paper paper;
	private boolean continueExam;
	ExamDialogListener listener;

	public interface ExamDialogListener
	{
		void onConfirm(Paper paper, boolean continueExam);
	}

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.view_homework_student_dialog);

	}

	@Override
	public void initView()
	{
		// Both dimensions are set to MATCH_PARENT so the inflated layout fills the display instead
		// of wrapping its content.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		bindViews();
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置按钮点击事件及提示文字
	 */
	private void bindViews()
	{
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
		TextView sure = (TextView) findViewById(R.id.sure_tv);
		// The flag that picks this label is the one later handed to onConfirm, so the text shown
		// matches what the caller is told.
		sure.setText(continueExam ? "继续考试" : "开始考试");
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("试卷只能做一次，请安排好时间。\n未做完前请勿提交，提交后不能再答！");
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.sure_tv:
				// The listener runs first, while the dialog is still showing, and only then is it
				// dismissed.
				listener.onConfirm(paper, continueExam);
				ExamDialog.this.dismiss();
				break;
			case R.id.cancel_tv:
				ExamDialog.this.dismiss();
				break;
			}

		}
	};

}
