/*
 * Shows each TeacherCourseBean as a class_title_pop_item row with its course name, school and
 * department name. Recycled rows are reused through a CourseViewHolder kept in the tag.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.entity.TeacherCourseBean;

import java.util.List;

public class TeacherCourseAdapter extends BaseAdapter{
	private Context context;
	private List<TeacherCourseBean> courses;

	/**
	 * The raw list is stored unchecked, and getView treats each element as a TeacherCourseBean.
	 */
	public TeacherCourseAdapter(Context context, List courses) {
		this.context = context;
		this.courses = courses;
	}

	@Override
	public int getCount() {
		// The list must not be null; the count is simply its size.
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.class_title_pop_item, null);
			holder = new CourseViewHolder();
			convertView.setTag(holder);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.schoolView = (TextView) convertView.findViewById(R.id.tv_school);
			holder.classView = (TextView) convertView.findViewById(R.id.tv_school_class);
		} else {
			holder = (CourseViewHolder) convertView.getTag();
		}
		// String concatenation turns each value into text, so a null field shows as the word
		// "null".
		holder.nameView.setText(""+courses.get(position).getCourseName());
		holder.schoolView.setText(""+courses.get(position).getSchool());
		holder.classView.setText(""+courses.get(position).getDepartName());
		return convertView;
	}
	
	static class CourseViewHolder {
		TextView nameView,schoolView,classView;
	}

}
