/*
 * Inflates fragment_tea_course_bj and exposes its class-info text views and layout rows as public
 * fields, which initViews assigns. Nothing here writes content into them, and newInstance also
 * stores the new fragment in a static field.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;

public class TeaCourseBanJiFragment extends ZSGXBaseFragment {

	public TextView tvClassInfo;// 班级信息
	public TextView tvLessonTotal;
	public TextView tvLessonPlace;
	public TextView tvMember1;
	public TextView tvMember2;
	public LinearLayout llFirst, llSecond;
	public LinearLayout llRoot;

	/**
	 * Replaced on each newInstance call, so it points at the latest fragment, whose view fields
	 * stay null until initViews runs.
	 */
	public static TeaCourseBanJiFragment instance = null;

	public static TeaCourseBanJiFragment newInstance() {
		instance = new TeaCourseBanJiFragment();
		return instance;
	}

	@Override public void initViews() {
		tvClassInfo = (TextView) rootView.findViewById(R.id.tv_bjxx);
		tvLessonTotal = (TextView) rootView.findViewById(R.id.tv_ddlzg);
		tvLessonPlace = (TextView) rootView.findViewById(R.id.tv_ddlzd);
		tvMember1 = (TextView) rootView.findViewById(R.id.tv_ddlmj1);
		tvMember2 = (TextView) rootView.findViewById(R.id.tv_ddlmj2);
		llFirst = (LinearLayout) rootView.findViewById(R.id.ll_1);
		llSecond = (LinearLayout) rootView.findViewById(R.id.ll_2);
		llRoot = (LinearLayout) rootView.findViewById(R.id.linear_root);

	}

	@Override public int getLayoutId() {
		return R.layout.fragment_tea_course_bj;
	}

}
