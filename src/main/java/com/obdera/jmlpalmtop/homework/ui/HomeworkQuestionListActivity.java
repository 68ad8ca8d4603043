/*
 * Hosts the homework question list. onCreate picks the title from the cmd extra, hands the list
 * itself to QuestionListController, and registers the activity in TimeUtils.activityStack. Both
 * back buttons just finish the screen.
 */
package com.obdera.jmlpalmtop.homework.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.questionlist.QuestionListController;
import com.obdera.jmlpalmtop.homework.util.TimeUtils;

/**
 * 作业题目列表（答题卡）：cmd 1 为成绩解析，其他为做题情况；列表由 QuestionListController 填写
 */
public class HomeworkQuestionListActivity extends Activity implements View.OnClickListener {

	private QuestionListController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);
		// The loading view is hidden at once; filling the list is left to the controller.
		findViewById(R.id.loading).setVisibility(View.GONE);
		// A missing cmd extra defaults to 0, which shows the answer-sheet title.
		int cmd = getIntent().getIntExtra("cmd", 0);
		((TextView) findViewById(R.id.titlebarTextView)).setText(cmd == 1 ? "成绩" : "答题卡");
		TimeUtils.activityStack.add(this);
		controller = new QuestionListController(this, cmd, getIntent().getStringExtra("partName"));
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.backButton2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate, so the shared stack drops this activity once it is
		// destroyed.
		TimeUtils.activityStack.remove(this);
		super.onDestroy();
	}
}
