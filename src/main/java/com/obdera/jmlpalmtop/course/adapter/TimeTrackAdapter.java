/*
 * Lists unwatched time spans for the player. Each span is stored as a "start,end" string in
 * seconds and shown as two formatted times. The list given to the constructor or to setData is
 * used as the adapter's data directly.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.frame.util.TimeFormatter;
import com.obdera.jmlpalmtop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 听课轨迹列表Adapter：每项是一段还没听过的时间 "开始秒,结束秒"，显示为 "00:20-00:30"
 */
public class TimeTrackAdapter extends BaseAdapter {
	private List<String> items;
	private LayoutInflater inflater;

	public TimeTrackAdapter(Context context, List<String> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 换成新的轨迹并刷新；传入的列表就是之后显示的列表
	 */
	public void setData(ArrayList<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any track is known.
		return items == null ? 0 : items.size();
	}

	/**
	 * 原样返回 "开始秒,结束秒"，点击时由调用方取开始时间
	 */
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.player_timetrack_item, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.timetrack_text);
		String item = items.get(position);
		int comma = item.indexOf(",");
		// comma > 0 requires a non-empty start, so text with no comma or with a leading comma is
		// shown as it is.
		if (comma > 0) {
			try {
				int start = Integer.parseInt(item.substring(0, comma).trim());
				int end = Integer.parseInt(item.substring(comma + 1).trim());
				textView.setText(TimeFormatter.format(start) + "-" + TimeFormatter.format(end));
			} catch (NumberFormatException e) {
				textView.setText(item);
			}
		} else {
			textView.setText(item);
		}
		return convertView;
	}
}
