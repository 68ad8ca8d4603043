/*
 * Shows a countdown card for an upcoming class, with the course name, start and end clock times,
 * and the minutes and seconds left, all taken from the SyllabusInfo passed to the constructor.
 * secondsUntil computes the gap and also writes a minute count into the shared static
 * HomeSceneManager.tDiff. The go button looks up the current syllabus at click time and either
 * opens TeaGoLessonActivity or, when online, shows a loading dialog and starts an ActionRecorder
 * request.
 */
package com.obdera.jmlpalmtop.phone.ui.widget.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.phone.ui.widget.HomeSceneManager;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClassCountdownHolder extends BaseHolder<Object, Object> {
	
	private Context context;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");;
	private SyllabusInfo syllabus;
	
	public ClassCountdownHolder(Context context, SyllabusInfo syllabus) {
		super(View.inflate(context,
				R.layout.home_sence_teacher_class_before, null));
		this.context = context;
		this.syllabus = syllabus;
		
		bindViews();
	}

	private void bindViews() {
		TextView courseName = (TextView) rootView
				.findViewById(R.id.tv_course_name_sence_in_teacher);
		TextView zhou = (TextView) rootView
				.findViewById(R.id.tv_course_zhou_sence_in_teacher);
		TextView go = (TextView) rootView
				.findViewById(R.id.tv_course_go_sence_in_teacher);
		TextView tvMin = (TextView) rootView.findViewById(R.id.tv_time_minute);
		TextView tvSec = (TextView) rootView.findViewById(R.id.tv_time_second);
		courseName.setText(syllabus.getCourse());
		// Start and end times are expected as a date and a clock time separated by a space;
		// element 1 is the clock part, and a value without a space throws here.
		String[] start = syllabus.getStartTime().split(" ");
		String[] end = syllabus.getEndTime().split(" ");
		zhou.setText("上课时间：" + start[1] + "-" + end[1]);
		// Appends ":00" as the seconds field before parsing the start time.
		long diff = secondsUntil(TimeUtil.parseDate(syllabus.getStartTime() + ":00"));
		// Java integer division truncates toward zero: 125 s gives 2 min and 5 s, and a start
		// already past by 125 s shows -2 and -5.
		int min = (int) (diff / 60);
		tvMin.setText(min + "");
		tvSec.setText((int) (diff - min * 60) + "");
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SyllabusInfo syllabusInfo = SenceDataOps
						.getCurrentSyllabus(context);
				// Uses the syllabus current at click time, not the one shown; no current class or
				// an empty ID ends with a toast.
				if (syllabusInfo == null
						|| !StringUtils.isNotEmpty(syllabusInfo.getSyllabusID())) {
					ToastUtil.show(context, "未到上课时间");
					return;
				}
				// A stored prepare ID for this syllabus opens the lesson screen with no network
				// check.
				if (StringUtils.isNotEmpty(AppSettings.getInstance()
						.getPrepareId(syllabusInfo.getSyllabusID()))) {
					Intent intent = new Intent(context,
							TeaGoLessonActivity.class);
					context.startActivity(intent);
				} else {
					if (!NetworkUtil.isConnected(context)) {
						ToastUtil.show(context, "请连接网络");
						return;
					}
					LoadingDialogUtil.show(context, "正在加载数据...");
					new ActionRecorder(context).request("onClick");
				}
			}
		});

		

	}

	public long secondsUntil(Date when) {
		// Each timestamp is cut to whole seconds before subtracting. tDiff gets the minutes plus
		// one: 125 s gives 2 + 1 = 3.
		long diff = when.getTime() / 1000 - new Date().getTime() / 1000;
		HomeSceneManager.tDiff = (int)(diff/60) + 1;
		return diff;

	}

}
