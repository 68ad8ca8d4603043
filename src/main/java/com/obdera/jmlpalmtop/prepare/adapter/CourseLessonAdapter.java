/*
 * Lists the lessons of a class as "第N节" rows in the dialog item layout. Text colour is decided in
 * three steps, and each later step overrides the one before. First, when prepareState is "0",
 * lessons without a prepareID are gray and the rest black. Next, the selected index turns green
 * and shows the check image. Last, the lesson whose id equals currentLessonId is relabelled "当前节次"
 * in gray with the check image hidden.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ts.bean.CourseLessonListBean.ClassDetail.LessonDetail;

import java.util.ArrayList;
import java.util.List;

/**
  *  第几节课Adapter
 */
public class CourseLessonAdapter extends BaseAdapter{
	
	Context context;
	LayoutInflater  inflater;
	/**
	 * The empty initial list is replaced by the constructor argument, so it is used only if null
	 * is never passed.
	 */
	List<LessonDetail> lessons = new ArrayList<>();
	private int selectedIndex = 0;
	private String prepareState;
	private String currentLessonId;
	
	public CourseLessonAdapter(Context context,List<LessonDetail> lessons,String prepareState,String currentLessonId){
		this.context = context;
		this.lessons = lessons;
		this.prepareState = prepareState;
		this.currentLessonId = currentLessonId;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return lessons.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the lesson; callers wanting the lesson have to index
		// their own list.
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
		LessonDetail courseLesson = lessons.get(position);
		// Because the steps run in order, a selected row that is also the current lesson ends up
		// gray with no check image.
		if("0".equals(prepareState)){
			if(TextUtils.isEmpty(courseLesson.prepareID)){
				h.nameText.setTextColor(context.getResources().getColor(R.color.common_gb_text_gray));
			}else{
				h.nameText.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		if(selectedIndex == position){
			h.chooseImage.setVisibility(View.VISIBLE);
			h.nameText.setTextColor(context.getResources().getColor(R.color.common_gb_green));
		}else{
			h.chooseImage.setVisibility(View.INVISIBLE);
		}
		// equals is called on currentLessonId, so it must be non-null; a lesson with a null
		// lessonID simply does not match.
		if(currentLessonId.equals(courseLesson.lessonID)){
			h.nameText.setTextColor(context.getResources().getColor(R.color.common_gb_text_gray));
			h.nameText.setText( "当前节次");
			h.chooseImage.setVisibility(View.INVISIBLE);
		}else{
			h.nameText.setText( "第" + courseLesson.lessonIndex+ "节");
		}
		return convertView;
	}

	
	public void setSelectedIndex(int position){
		selectedIndex = position;
		notifyDataSetChanged();
	}
	
	/**
	 * The list is not refreshed here; the caller must call notifyDataSetChanged for the new
	 * lessons to appear.
	 */
	public void setLessons(List<LessonDetail> lessons){
		this.lessons = lessons;
	}
	
	public static class ViewHolder {
        public TextView nameText;
        public ImageView chooseImage;
        public LinearLayout itemLayout;      
}

}
