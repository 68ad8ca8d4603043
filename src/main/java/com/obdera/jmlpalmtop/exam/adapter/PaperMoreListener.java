/*
 * Row "more" handler that opens an ExitDialog asking whether to delete the named paper; confirming
 * dismisses the dialog and passes the paper id to the Deleter.
 */
package com.obdera.jmlpalmtop.exam.adapter;

import android.content.Context;
import android.view.View;

import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;

/**
 * 试卷行的“更多”：问过后删除这份试卷
 */
public class PaperMoreListener implements ExamTeaAdapter.OnMoreClickListener {

	/** 删除试卷的一方（页面的 presenter）：删除后页面重新取列表，被拒绝时说明原因 */
	public interface Deleter {
		void deletePaper(int paperId);
	}

	private final Context context;
	private final Deleter deleter;

	public PaperMoreListener(Context context, Deleter deleter) {
		this.context = context;
		this.deleter = deleter;
	}

	@Override
	public void onMoreClick(View v, final int paperId, String paperName, ExamTeaObj exam) {
		// A new dialog is made for each click. Only the confirm button gets a listener here, so
		// choosing 否 does whatever ExitDialog does by default and never reaches the Deleter.
		final ExitDialog exitDialog = new ExitDialog(context);
		exitDialog.show();
		ExitDialog.ExitDialogView exitDialogView = exitDialog.getContentView();
		exitDialogView.messageView.setText("是否删除试卷“" + paperName + "”?");
		exitDialogView.exitButton.setText("是");
		exitDialogView.cancelButton.setText("否");
		exitDialog.setExitClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitDialog.dismiss();
				deleter.deletePaper(paperId);
			}
		});
	}
}
