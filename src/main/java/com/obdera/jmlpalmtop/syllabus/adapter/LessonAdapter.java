/*
 * Shows lessons as rows with index, title, date and week, classroom and start time. Row views are
 * recycled through a LessonViewHolder kept in the view tag. Each row shows a marker when the
 * lesson falls in the current week. All five text fields are drawn black when the lesson is
 * prepared and grey otherwise.
 */
package com.obdera.jmlpalmtop.syllabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;

import java.util.ArrayList;
import java.util.List;

public class LessonAdapter extends BaseAdapter {
	Context context;
	List<Lesson> lessons = new ArrayList<Lesson>();

	public LessonAdapter(Context context, List<Lesson> lessons) {
		this.context = context;
		this.lessons = lessons;
		inflater = LayoutInflater.from(context);
	}

	LayoutInflater inflater;

	@Override
	public int getCount() {
		return lessons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Lesson.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LessonViewHolder holder;
		// Inflation and the findViewById lookups happen only for new rows; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lesson_item, null);
			holder = new LessonViewHolder();
			holder.indexView = (TextView) convertView.findViewById(R.id.index_tv);
			holder.titleView = (TextView) convertView.findViewById(R.id.lesson_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.lesson_date);
			holder.classroomView = (TextView) convertView.findViewById(R.id.classroom_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.event_time);
			holder.nowView = (ImageView) convertView.findViewById(R.id.isNow);
			convertView.setTag(holder);
		} else {
			holder = (LessonViewHolder) convertView.getTag();
		}

		Lesson lesson = lessons.get(position);
		// A null entry leaves the row showing whatever a recycled view last showed.
		if (lesson != null) {
			// The lesson index is wrapped in fixed text, so an index of 3 reads as period 3.
			holder.indexView.setText("第" + lesson.getLessonIndex() + "节");
			holder.titleView.setText(lesson.getLessonTitle());
			// The week number follows the date inside full-width parentheses.
			holder.dateView.setText(lesson.getDate() + "（" + lesson.getWeek() + "周）");
			holder.classroomView.setText(lesson.getClassName());
			holder.timeView.setText("上课时间：" + lesson.getStartTime());
            // 课程是否是本周的
            if("1".equals(lesson.getIsNowWeek())){
                holder.nowView.setVisibility(View.VISIBLE);
            }else{
                holder.nowView.setVisibility(View.GONE);
            }


			// This check calls equals on the returned value, so getIsPrepare must not return null.
			// "1" selects black, and anything else selects grey.
			if (lesson.getIsPrepare().equals("1")) {
				// Both branches set colours because a recycled row keeps the colours from its
				// previous lesson.
				holder.indexView.setTextColor(context.getResources().getColor(R.color.black));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
				holder.dateView.setTextColor(context.getResources().getColor(R.color.black));
				holder.classroomView.setTextColor(context.getResources().getColor(R.color.black));
				holder.timeView.setTextColor(context.getResources().getColor(R.color.black));

			} else {
				holder.indexView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.titleView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.dateView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.classroomView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.timeView.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}
		return convertView;
	}

	/**
	 * Caches the six child views of a lesson row for reuse through the view tag.
	 */
	public static class LessonViewHolder {
		public TextView indexView;

		public TextView titleView;

		public TextView dateView;

		public TextView classroomView;
		
		public ImageView nowView;

		public TextView timeView;

	}

}
