/*
 * Lists LessonListEntity items as "第N节" rows built from lessonIndex. The selected row shows the
 * check image in the title bar colour, and every other row is black with the image hidden.
 * Selection starts at the first row and changes through setSelectedIndex.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity;

import java.util.ArrayList;
import java.util.List;

/**
  *  第几节课Adapter
 */
public class LessonAdapter extends BaseAdapter{
	
	Context context;
	LayoutInflater  inflater;
	List<LessonListEntity> lessons = new ArrayList<>();
	
	/**
	 * Defaults to 0, so the first lesson shows as selected before any call to setSelectedIndex.
	 */
	private int selectedIndex = 0;
	
	public LessonAdapter(Context context,List<LessonListEntity> lessons){
		this.context = context;
		this.lessons = lessons;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return lessons.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position rather than the lesson object.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_course_item, null);
			h = new ViewHolder();
			h.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			h.chooseImage = (ImageView) convertView.findViewById(R.id.choose_img);
			h.itemLayout = (LinearLayout) convertView.findViewById(R.id.corse_item_layout);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// Each branch sets both colour and image visibility, so recycled rows carry nothing over
		// from their previous position.
		if(selectedIndex == position){
			h.chooseImage.setVisibility(View.VISIBLE);
			h.nameText.setTextColor(context.getResources().getColor(R.color.title_bar_bg_color));
		}else{
			h.nameText.setTextColor(context.getResources().getColor(R.color.black));
			h.chooseImage.setVisibility(View.INVISIBLE);
		}
		h.nameText.setText("第" + lessons.get(position).getLessonIndex() + "节");
		return convertView;
	}
	
	public void setSelectedIndex(int position){
		selectedIndex = position;
		notifyDataSetChanged();
	}
	
	/**
	 * No refresh is triggered; notifyDataSetChanged must follow for the new list to show.
	 */
	public void setLessons(List<LessonListEntity> lessons){
		this.lessons = lessons;
	}
	
	public static class ViewHolder {
        public TextView nameText;
        public ImageView chooseImage;
        public LinearLayout itemLayout;      
}

}
