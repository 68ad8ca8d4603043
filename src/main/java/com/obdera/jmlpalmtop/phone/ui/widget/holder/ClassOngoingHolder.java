/*
 * Shows a card for the class in progress, reading it from SenceDataOps.getCurrentSyllabus during
 * construction and filling course name, clock times and a message in bindViews. The go button
 * loads the class schedule through ClassScheduleLoader.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.ts.lesson.ClassScheduleLoader;

import java.text.SimpleDateFormat;

public class ClassOngoingHolder extends BaseHolder<Object, Object> {
	
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");;
	private Context context;
	private SyllabusInfo syllabus;
	
	public ClassOngoingHolder(Context context) {
		super(View.inflate(context,
				R.layout.home_sence_teacher_class_ing, null));
		this.context = context;
		this.syllabus = SenceDataOps.getCurrentSyllabus(context);
		bindViews();
	}

	private void bindViews() {
		TextView courseName = (TextView) rootView
				.findViewById(R.id.tv_course_name_sence_in_teacher);
		TextView zhou = (TextView) rootView
				.findViewById(R.id.tv_course_zhou_sence_in_teacher);
		TextView go = (TextView) rootView
				.findViewById(R.id.tv_course_go_sence_in_teacher);
		TextView tvDesc = (TextView) rootView
				.findViewById(R.id.tv_desc);
		// With no current class the toast shows and the method returns before any text is set or
		// the click listener attached, so the button does nothing.
		if (syllabus == null) {
			ToastUtil.show(context, "课堂信息获取失败");
			return;
		}
		// Teachers get a fixed message; others see the teacher's name in it, and when that name is
		// empty the layout's own text stays.
		if (PageExtra.isTeacher()) {
			tvDesc.setText("正在上课，快去教室参加活动吧");
		} else if (!TextUtils.isEmpty(syllabus
				.getTeacher())) {
			tvDesc.setText(syllabus.getTeacher() + "正在上课，快去教室吧~");
		}
		courseName.setText(syllabus.getCourse());

		// Same space-separated date and time format as the countdown card; element 1 is the clock
		// time.
		String[] start = syllabus.getStartTime().split(" ");
		String[] end = syllabus.getEndTime().split(" ");
		zhou.setText("上课时间：" + start[1] + "-" + end[1]);

		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassScheduleLoader.loadClassSchedule(context, "sk_course_list");
            }
		});

	}

}
