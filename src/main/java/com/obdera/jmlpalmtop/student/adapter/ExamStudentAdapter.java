package com.obdera.jmlpalmtop.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.entity.ExamStuObj;
import com.obdera.jmlpalmtop.ts.lesson.DrawableUtil;

import java.util.List;

/**
 * Student exam list. isClose picks the row state: 0 hides the time and description, 1 shows the
 * start time, 2 shows the end time on a red background, 3 shows the end time in gray.
 */
public class ExamStudentAdapter extends BaseAdapter {
	private List<ExamStuObj> exams;
	private Context context;

	public ExamStudentAdapter(Context context, List<ExamStuObj> exams) {
		super();
		this.context = context;
		this.exams = exams;
	}

	@Override
	public int getCount() {
		return exams.size();
	}

	@Override
	public Object getItem(int position) {
		return exams.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it is not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamViewHolder holder = null;
		if (convertView == null) {
			holder = new ExamViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_exam_student, null);
			holder.progressIcon = (ImageView) convertView
					.findViewById(R.id.progress);
			holder.homeworkPointIcon = (ImageView) convertView
					.findViewById(R.id.iv_homework_point);
			holder.questionNum = (TextView) convertView
					.findViewById(R.id.tv_ques_num);
			holder.resourceName = (TextView) convertView
					.findViewById(R.id.resourceName);
			holder.teacherTime = (TextView) convertView
					.findViewById(R.id.tv_teacher_time);
			holder.answerDesc = (TextView) convertView
					.findViewById(R.id.tv_answer_desc);
			holder.firstLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_first);
			convertView.setTag(holder);
		} else {
			holder = (ExamViewHolder) convertView.getTag();
		}
		ExamStuObj exam = exams.get(position);
		holder.resourceName.setText(exam.getPaperName());
		holder.questionNum.setText(exam.getQuesNum() + "题");
		// Reset before the switch because a recycled row may have been hidden by an earlier item.
		// Each case then hides it or fills it as its state needs.
		holder.answerDesc.setVisibility(View.VISIBLE);
		Resources resources = context.getResources();
		int flag = exam.getIsClose();
		// Values outside 0–3 match no case and leave the row untouched, so a recycled view keeps
		// whatever the previous item set.
		switch (flag) {
		case 0:
			holder.homeworkPointIcon.setVisibility(View.GONE);
			holder.teacherTime.setVisibility(View.INVISIBLE);
			holder.answerDesc.setVisibility(View.INVISIBLE);
			setBlackText(resources, holder);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			break;
		// 已发布
		case 1:
			holder.homeworkPointIcon.setVisibility(View.GONE);
			holder.answerDesc.setVisibility(View.INVISIBLE);
			setBlackText(resources, holder);
			holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
			holder.teacherTime.setVisibility(View.VISIBLE);
			// Drops the last three characters, e.g. "10:20:30" becomes "10:20". startTime must be
			// non-null and at least three characters long. The same holds for endTime below.
			holder.teacherTime
					.setText(exam.getStartTime().substring(0,
							exam.getStartTime().length() - 3));
			DrawableUtil.applyLeftDrawable(context, holder.teacherTime,
					R.drawable.icon_list_kssj);
			break;
		// 进行中
		case 2:
			// Only an unread exam (isRead 0) in state 2 shows the dot.
			if (exam.getIsRead() == 0) {
				holder.homeworkPointIcon.setVisibility(View.VISIBLE);
			} else {
				holder.homeworkPointIcon.setVisibility(View.GONE);
			}
			if (exam.getIsRecord() == 1) {
				holder.answerDesc.setVisibility(View.INVISIBLE);
			} else {
				holder.answerDesc.setText("未作答");
			}
			setBlackText(resources, holder);
			holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_red);
			holder.teacherTime.setVisibility(View.VISIBLE);
			holder.teacherTime
					.setText(exam.getEndTime().substring(0,
							exam.getEndTime().length() - 3));
			DrawableUtil.applyLeftDrawable(context, holder.teacherTime,
					R.drawable.icon_list_jssj);
			break;
		// 已结束
		case 3:
			if (exam.getIsRecord() == 1) {
				// A recorded, ended exam keeps the description visible but empty.
				holder.answerDesc.setText("");
			} else {
				holder.answerDesc.setText("未作答");
			}
			holder.homeworkPointIcon.setVisibility(View.GONE);
			setGrayText(resources, holder);
			holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
			holder.teacherTime.setVisibility(View.VISIBLE);
			holder.teacherTime
					.setText(exam.getEndTime().substring(0,
							exam.getEndTime().length() - 3));
			DrawableUtil.applyLeftDrawable(context, holder.teacherTime,
					R.drawable.icon_list_jssj);
			break;
		}
		return convertView;
	}

	private void setBlackText(Resources resources, ExamViewHolder holder) {
		setTextColor(resources, holder.questionNum, R.color.black);
		setTextColor(resources, holder.teacherTime, R.color.black);
		setTextColor(resources, holder.resourceName, R.color.black);
	}

	private void setGrayText(Resources resources, ExamViewHolder holder) {
		setTextColor(resources, holder.questionNum,
				R.color.common_gb_text_gray);
		setTextColor(resources, holder.teacherTime,
				R.color.common_gb_text_gray);
		setTextColor(resources, holder.resourceName,
				R.color.common_gb_text_gray);
	}

	/**
	 * ResourcesCompat applies the theme where the platform supports it and falls back to a plain
	 * lookup on older versions.
	 */
	private void setTextColor(Resources resources, TextView textView, int textColor) {
		textView.setTextColor(ResourcesCompat.getColor(resources,textColor,context.getTheme()));
	}

	class ExamViewHolder {
		private ImageView progressIcon;
		private ImageView homeworkPointIcon;
		private TextView questionNum;
		private TextView resourceName;
		private TextView teacherTime;
		private TextView answerDesc;
		private LinearLayout firstLayout;
	}
}
