/*
 * Holds the week label TextView that CourseWeekAdapter caches in each row's tag.
 */
package com.obdera.jmlpalmtop.syllabus.adapter;

import android.widget.TextView;

class WeekViewHolder {
	public TextView textView;

}
