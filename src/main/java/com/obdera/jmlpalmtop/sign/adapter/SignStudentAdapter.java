/*
 * Adapts a list of Student entries to grid cells that show the sign-in place and the full name. A
 * null list counts as empty, and recycled cells are reused.
 */
package com.obdera.jmlpalmtop.sign.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.sign.entity.Student;

import java.util.List;

/**
 * 已签到学生的宫格：每格是签到名次和姓名
 */
public class SignStudentAdapter extends BaseAdapter {

	private Context context;
	private List<Student> students;

	public SignStudentAdapter(Context context, List<Student> students) {
		this.context = context;
		this.students = students;
	}

	@Override
	public int getCount() {
		// A null list reports zero items, so the grid draws nothing instead of failing.
		return students == null ? 0 : students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position stands in for the ID, since the adapter has no stable student key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view; a reused cell is overwritten with the new
		// student's text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sign_student_item, null);
		}
		// The place number is turned into a String first, because setText with an int would be
		// read as a string resource ID.
		Student student = students.get(position);
		((TextView) convertView.findViewById(R.id.tv_sign_rn)).setText(String.valueOf(student.getRn()));
		((TextView) convertView.findViewById(R.id.tv_sign_name)).setText(student.getFullname());
		return convertView;
	}
}
