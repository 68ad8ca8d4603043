/*
 * Binds a list of StoreCourse items to rows of a list view, each row showing the course-ware name
 * and the stored count. getView reuses a recycled row when one is passed in, reading its cached
 * TextViews from the row's tag, and inflates and tags a new row otherwise. setCourses swaps the
 * backing list and asks the list to redraw.
 */
package com.obdera.jmlpalmtop.store.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.store.entity.StoreCourse;

import java.util.List;

/**
 * 课程列表适配器
 */
public class StoreCourseAdapter extends BaseAdapter {

	private List<StoreCourse> courses;
	private Context context;
	
	public StoreCourseAdapter(List<StoreCourse> courses, Context context) {
		super();
		this.courses = courses;
		this.context=context;
	}
	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids describe places in the current list and not
		// particular courses.
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		View v=convertView;
		if(null==convertView){
			holder=new ViewHolder();
			v=View.inflate(context, R.layout.mistake_chapter_item, null);
			holder.chapterName=(TextView) v.findViewById(R.id.tv_chapter_name);
			holder.count=(TextView) v.findViewById(R.id.tv_count);
			v.setTag(holder);
		}else{
			// A recycled row carries the holder tagged when it was first inflated, so the two
			// findViewById lookups run only once per row view.
			holder=(ViewHolder) convertView.getTag();
		}
		StoreCourse courese=courses.get(position);
		holder.chapterName.setText(courese.getSiteCwName());
		holder.count.setText(courese.getStoreNum());
		return v;
	}
	public void setCourses(List<StoreCourse> courses) {
		this.courses = courses;
		// notifyDataSetChanged makes the list call getCount and getView again, now against the new
		// list.
		notifyDataSetChanged();
	}
	class ViewHolder{
		TextView chapterName;
		TextView count;
	}
}
