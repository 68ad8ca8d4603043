/*
 * Shows a single-line list of DialogListBean names. The row at selectedPosition is drawn in green
 * and all others in the title bar text colour. setSelectedPosition moves the highlight and
 * redraws.
 */
package com.obdera.jmlpalmtop.prepare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.prepare.entity.DialogListBean;

import java.util.List;

public class DialogListAdapter extends BaseAdapter{
	
	private List<DialogListBean> dataList;
	private Context context;
	LayoutInflater  inflater;
	/**
	 * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	public DialogListAdapter(Context context,List<DialogListBean> dataList){
		this.dataList = dataList;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_list_item, null);
			h = new ViewHolder();
			h.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// Both branches set a colour, so a recycled row never keeps the green from its previous
		// position.
		if(selectedPosition == position){
			h.nameText.setTextColor(context.getResources().getColor(R.color.common_gb_green));
		}else{
			h.nameText.setTextColor(context.getResources().getColor(R.color.common_gb_titlebar_textcolor));
		}
		h.nameText.setText(dataList.get(position).name);
		return convertView;
	}
	
	/**
	 * Passing -1, or any index outside the list, clears the highlight.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	class ViewHolder {
		TextView nameText;
	}

}
