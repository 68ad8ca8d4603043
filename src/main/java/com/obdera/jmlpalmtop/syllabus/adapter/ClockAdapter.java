/*
 * Lists reminder settings as rows with a toggle image; each ClockData gives minutes before class
 * and an on/off flag. Tapping the toggle flips the flag on that ClockData, shows a toast and saves
 * the change through SyllabusDao.updateClock. The list is then redrawn so rows are rebuilt from
 * the changed data.
 */
package com.obdera.jmlpalmtop.syllabus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.entity.ClockData;

import java.util.List;

public class ClockAdapter extends BaseAdapter {
	private List<ClockData> clocks;
	private Activity activity;
	private LayoutInflater inflater;
	public ClockAdapter(Activity activity,List<ClockData> clocks) {
		this.inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.clocks = clocks;
	}
	@Override
	public int getCount() {
		return clocks.size();
	}
	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing, and getItemId returns 0
		// for it.
		if(position<clocks.size()){
			return clocks.get(position);
		}
		return null;
	}
	@Override
	public long getItemId(int position) {
		if(position<clocks.size()){
			return position;
		}
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a new row are made on every call; the incoming convertView is replaced,
		// not reused.
		final ClockViewHolder holder = new ClockViewHolder();
		convertView = inflater.inflate(R.layout.course_clock_item, null);
		holder.textView = (TextView) convertView.findViewById(R.id.clickTextView);
		holder.switchView = (ImageView) convertView.findViewById(R.id.openCheckBox);
		convertView.setTag(holder);
		final ClockData clock = clocks.get(position);
		// The minutes value sits between a fixed prefix and suffix, so a time of 10 reads as a
		// reminder 10 minutes before class.
		holder.textView.setText("上课前"+clock.getTime()+"分钟提醒");
		// Only 1 counts as on; any other value draws the off image.
		if(clock.getIsopen()==1){
			holder.switchView.setBackgroundResource(R.drawable.setting_icon_on);
		}else{
			holder.switchView.setBackgroundResource(R.drawable.setting_icon_off);
		}
		holder.switchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clock.getIsopen()==1){
					// Turning off stores 2, not 0. The check above treats every value other than 1
					// as off.
					clock.setIsopen(2);
					holder.switchView.setImageResource(R.drawable.setting_icon_off);
					Toast.makeText(activity, "闹钟已关闭", Toast.LENGTH_SHORT).show();
				}else{
					clock.setIsopen(1);
					holder.switchView.setImageResource(R.drawable.setting_icon_on);
					  Toast.makeText(activity, "闹钟已开启", Toast.LENGTH_SHORT).show();
				}
                // The flag is saved before the redraw, so getView rebuilds this row from the
                // updated value.
                SyllabusDao.updateClock(clock);
                notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public class ClockViewHolder{
		public TextView textView;
		public ImageView switchView;
	}
}
