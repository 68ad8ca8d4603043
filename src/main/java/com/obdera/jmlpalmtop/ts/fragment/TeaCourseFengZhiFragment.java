/*
 * Inflates fragment_tea_course_fz and exposes its score-related text views and root layout as
 * public fields, which initViews fills. newInstance records the latest fragment in a static field,
 * and this class sets no text itself.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;

/**
 * 分值
 */

public class TeaCourseFengZhiFragment extends ZSGXBaseFragment {
	public TextView tvMajor;
	public TextView tvActivity;// 活动
	public TextView tvSkill;
	public TextView tvMajorTask;
	public TextView tvTask;// 任务
	public TextView tvHomework;// 作业
	public TextView tvExam;// 考试
	public TextView tvQuestion;// 问答
	public TextView tvNotice;// 消息
	public TextView tvFz;// 分值
	public TextView tvRank;// 排行
	public LinearLayout rootLayout;

	/**
	 * Replaced on each newInstance call, so it points at the latest fragment, whose view fields
	 * stay null until initViews runs.
	 */
	public static TeaCourseFengZhiFragment instance = null;
	int retryCount = 0;

	public static TeaCourseFengZhiFragment newInstance() {
		instance = new TeaCourseFengZhiFragment();
		return instance;
	}

	@Override public void onResume() {
		super.onResume();
	}

	@Override public void initViews() {
		// A failed lookup is printed, and every field after it stays null.
		try {
			tvMajor = (TextView) rootView.findViewById(R.id.tv_zy);
			tvActivity = (TextView) rootView.findViewById(R.id.tv_hd);
			tvSkill = (TextView) rootView.findViewById(R.id.tv_sk);
			tvMajorTask = (TextView) rootView.findViewById(R.id.tv_bk);
			tvTask = (TextView) rootView.findViewById(R.id.tv_rw);
			tvHomework = (TextView) rootView.findViewById(R.id.tv_zuoye);
			tvExam = (TextView) rootView.findViewById(R.id.tv_ks);
			tvQuestion = (TextView) rootView.findViewById(R.id.tv_wd);
			tvNotice = (TextView) rootView.findViewById(R.id.tv_xx);
			tvFz = (TextView) rootView.findViewById(R.id.tv_fz);
			tvRank = (TextView) rootView.findViewById(R.id.tv_pm);
			rootLayout = (LinearLayout) rootView.findViewById(R.id.linear_root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_tea_course_fz;
	}

}
