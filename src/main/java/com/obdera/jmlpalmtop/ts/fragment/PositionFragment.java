/*
 * Shows a course's progress and ranking text views, and opens TeaCourseProcessActivity when the
 * detail view is tapped. The text views, courseInfo and the id fields are public, and this class
 * never sets their text or values. The last created instance is reachable through a static field.
 */
package com.obdera.jmlpalmtop.ts.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.CourseInfoBen;
import com.obdera.jmlpalmtop.base.fragment.ZSGXBaseFragment;
import com.obdera.jmlpalmtop.teacher.activity.TeaCourseProcessActivity;

public class PositionFragment extends ZSGXBaseFragment {

	public TextView tvProgress;// 进度
	public TextView tvRanking;// 排名
	public TextView tvDetail;// 详情
	public CourseInfoBen courseInfo;
	public String cwId, cwareId, courseId;
	/**
	 * Overwritten by every newInstance call, so it refers only to the most recently created
	 * fragment.
	 */
	public static PositionFragment instance = null;
	public int type;

	public static PositionFragment newInstance(int type) {
		instance = new PositionFragment();
		instance.type = type;
		return instance;
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_xq) {
			Intent intent = new Intent(getActivity(),
					TeaCourseProcessActivity.class);
			// Sends the fixed page type "pm" with the course data and ids as they currently stand;
			// any field never assigned is passed as null.
			intent.putExtra("pagetype", "pm");
			intent.putExtra("ben", courseInfo);
			intent.putExtra("cwID", cwId);
			intent.putExtra("cwareID", cwareId);
			intent.putExtra("courseID", courseId);
			intent.putExtra("type", type);
			getActivity().startActivity(intent);
		}
	}

	@Override public void initViews() {
		// Lookup failures are caught and printed, which leaves the later fields null.
		try {
			tvProgress = (TextView) rootView.findViewById(R.id.tv_jd);
			tvRanking = (TextView) rootView.findViewById(R.id.tv_pm);
			tvDetail = (TextView) rootView.findViewById(R.id.tv_xq);
			tvDetail.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public int getLayoutId() {
		return R.layout.fragment_position;
	}

}
