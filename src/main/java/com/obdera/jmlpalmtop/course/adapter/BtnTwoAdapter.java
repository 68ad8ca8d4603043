/*
 * Feeds a list view with one row per BtnTwoObj, showing its name and one of two icons chosen by
 * its type. getView inflates item_btnlist only when no recycled row is passed in, and keeps the
 * text and image views in a BtnViewHolder stored as the row's tag. Later calls read that holder
 * back, so rows are refilled without repeated view lookups.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.entity.BtnTwoObj;

import java.util.List;

public class BtnTwoAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<BtnTwoObj> items;
	
	
	public BtnTwoAdapter(Context context, List<BtnTwoObj> items) {
		this.items = items;
		this.context = context;
		// inflater is still null in a newly built object, so this always creates the inflater once
		// per adapter from the given context.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of zero, so the list shows no rows.
		if (items != null && !items.isEmpty()) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BtnTwoObj obj = items.get(position);
		if (obj == null) {
			return convertView;
		}
		BtnViewHolder holder = null;
		if(convertView == null) {
			holder = new BtnViewHolder();
			convertView = inflater.inflate(R.layout.item_btnlist, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_btnlist);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_btnlist);
			convertView.setTag(holder);
		} else {
			holder = (BtnViewHolder) convertView.getTag();
		}
		holder.nameView.setText(obj.getVbName());
		// Type 2 gets icon_tuozhan; every other type value gets icon_lianxi.
		if(obj.getVbType() == 2) {
			holder.iconView.setImageResource(R.drawable.icon_tuozhan);
		} else {
			holder.iconView.setImageResource(R.drawable.icon_lianxi);
		}
		return convertView;
	}

	class BtnViewHolder {
		private TextView nameView;
		private ImageView iconView;
	}
}
