/*
 * Shows a list of ClassList entries as rows with a name and a check mark. Row views are recycled
 * through a ClassViewHolder stored as the view tag. The row at selectedIndex shows the check mark,
 * which is the first row by default. setSelectedIndex and setClasses change state without
 * redrawing, so notifyDataSetChanged has to be called after them.
 */
package com.obdera.jmlpalmtop.syllabus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.entity.ClassList;

import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseAdapter {
	Context context;
	List<ClassList> classes = new ArrayList<ClassList>();
	/**
	 * Starts at 0, so the first row stays checked until setSelectedIndex is called.
	 */
	private int selectedIndex = 0;

	public ClassListAdapter(Context context, List<ClassList> classes) {
		this.context = context;
		this.classes = classes;
		inflater = LayoutInflater.from(context);
	}

	LayoutInflater inflater;

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ClassList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClassViewHolder holder;
		// Views are inflated only when there is none to recycle. On reuse, the holder cached in
		// the tag saves the findViewById lookups.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.course_item, null);
			holder = new ClassViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
			holder.chooseView = (ImageView) convertView.findViewById(R.id.choose_img);
			holder.dianView = (ImageView) convertView.findViewById(R.id.dian_img);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.corse_item_layout);
			holder.dianView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ClassViewHolder) convertView.getTag();
		}

		// Both branches set visibility because a recycled row may still carry the check mark from
		// its earlier position.
		if (selectedIndex == position) {
			holder.chooseView.setVisibility(View.VISIBLE);
		} else {
			holder.chooseView.setVisibility(View.INVISIBLE);
		}
		ClassList classList = classes.get(position);

		holder.nameView.setText(classList.getClassName());
		// setTextSize(float) takes scaled-pixel units.
		holder.nameView.setTextSize(16);
		return convertView;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public void setClasses(List<ClassList> list) {
		this.classes = list;
	}

	/**
	 * Caches the child views of one row so recycled rows skip findViewById.
	 */
	public static class ClassViewHolder {
		
		public TextView nameView;

		public ImageView chooseView;

		public ImageView dianView;

		public LinearLayout itemLayout;

	}

}
