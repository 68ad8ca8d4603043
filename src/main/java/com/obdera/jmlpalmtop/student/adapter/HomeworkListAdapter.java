/*
 * Binds student homework entries to list rows, reusing inflated views through a holder kept as the
 * row's tag. Title and question count are set on every bind. The work's flag value, 0 to 3, then
 * decides the unread icon, the answer description, the text colour, the background, and which date
 * (open or close) appears with which left icon. setBlackText and setGrayText apply one colour to
 * the count, date and title through setTextColor.
 */
package com.obdera.jmlpalmtop.student.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.student.bean.GBStudentHomeworkListBean;
import com.obdera.jmlpalmtop.ts.lesson.DrawableUtil;

import java.util.List;

public class HomeworkListAdapter extends BaseAdapter {
	private List<GBStudentHomeworkListBean.Work> works;
	private Context context;

	public HomeworkListAdapter(Context context,
			List<GBStudentHomeworkListBean.Work> works) {
		super();
		this.context = context;
		this.works = works;
	}

	@Override
	public int getCount() {
		return works.size();
	}

	@Override
	public Object getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeworkViewHolder holder = null;
		if (convertView == null) {
			holder = new HomeworkViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_homework_student, null);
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
			holder = (HomeworkViewHolder) convertView.getTag();
		}
		GBStudentHomeworkListBean.Work work = works.get(position);
		holder.resourceName.setText(work.workName);
		// For example, a quesNum of 10 is shown as "10题".
		holder.questionNum.setText(work.quesNum + "题");
		// Forced visible first because a recycled row may have hidden it; flags 0 and 1 hide it
		// again.
		holder.answerDesc.setVisibility(View.VISIBLE);
		Resources resources = context.getResources();
		int flag = work.flag;
		// A flag outside 0 to 3 matches no case, so the icon, colours, background and date keep
		// whatever the recycled row last showed.
		switch (flag) {
		case 0:
			holder.homeworkPointIcon.setVisibility(View.GONE);
			holder.teacherTime.setVisibility(View.INVISIBLE);
			holder.answerDesc.setVisibility(View.INVISIBLE);
			setBlackText(resources, holder);
			// Only this case colours the whole row view; the other cases set a drawable on
			// firstLayout instead.
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			break;
		//已发布
		case 1:
			holder.homeworkPointIcon.setVisibility(View.GONE);
			holder.answerDesc.setVisibility(View.INVISIBLE);
			setBlackText(resources, holder);
			holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
			holder.teacherTime.setVisibility(View.VISIBLE);
			holder.teacherTime.setText(work.openDate);
			DrawableUtil.applyLeftDrawable(context, holder.teacherTime,
					R.drawable.icon_list_kssj);
			break;
		//进行中
		case 2:
			// isRead 1 hides the unread dot; any other value shows it.
			if (work.isRead == 1) {
				holder.homeworkPointIcon.setVisibility(View.GONE);
			} else {
				holder.homeworkPointIcon.setVisibility(View.VISIBLE);
			}
			// isRecord 1 hides the description; otherwise it reads "未作答" (not answered).
			if (work.isRecord == 1) {
				holder.answerDesc.setVisibility(View.INVISIBLE);
			} else {
				holder.answerDesc.setText("未作答");
			}
			setBlackText(resources, holder);
			holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_red);
			holder.teacherTime.setVisibility(View.VISIBLE);
			holder.teacherTime.setText(work.closeDate);
			DrawableUtil.applyLeftDrawable(context, holder.teacherTime,
					R.drawable.icon_list_jssj);
			break;
		//已结束
		case 3:
			if (work.isRecord == 1) {
				// An empty rate is replaced with "0" on the work itself, so the row reads "正确率0%".
				if (TextUtils.isEmpty(work.rightRate)) {
					work.rightRate = "0";
				}
				holder.answerDesc.setText("正确率" + work.rightRate + "%");
			} else {
				holder.answerDesc.setText("未作答");
			}
			holder.homeworkPointIcon.setVisibility(View.GONE);
			setGrayText(resources, holder);
			holder.firstLayout.setBackgroundResource(R.drawable.lesson_bg_white);
			holder.teacherTime.setVisibility(View.VISIBLE);
			holder.teacherTime.setText(work.closeDate);
			DrawableUtil.applyLeftDrawable(context, holder.teacherTime,
					R.drawable.icon_list_jssj);
			break;
		}
		return convertView;
	}

	private void setBlackText(Resources resources, HomeworkViewHolder holder) {
		setTextColor(resources, holder.questionNum, R.color.black);
		setTextColor(resources, holder.teacherTime, R.color.black);
		setTextColor(resources, holder.resourceName, R.color.black);
	}

	private void setGrayText(Resources resources, HomeworkViewHolder holder) {
		setTextColor(resources, holder.questionNum,
				R.color.common_gb_text_gray);
		setTextColor(resources, holder.teacherTime,
				R.color.common_gb_text_gray);
		setTextColor(resources, holder.resourceName,
				R.color.common_gb_text_gray);
	}

	/**
	 * ResourcesCompat.getColor resolves the colour against the context theme with one call on
	 * every API level.
	 */
	private void setTextColor(Resources resources, TextView textView, int textColor) {
		textView.setTextColor(ResourcesCompat.getColor(resources,textColor,context.getTheme()));
	}

	class HomeworkViewHolder {
		private ImageView homeworkPointIcon;
		private TextView questionNum;
		private TextView resourceName;
		private TextView teacherTime;
		private TextView answerDesc;
		private LinearLayout firstLayout;
	}
}
