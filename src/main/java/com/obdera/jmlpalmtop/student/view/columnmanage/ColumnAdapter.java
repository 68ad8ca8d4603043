/*
 * Adapts a list of ColumnItem objects into text rows for an Android list or grid. It works on the
 * list the caller passes in, not on a copy. Rows are rebuilt from that list and two display flags.
 * addItem, setSelectedPosition and deleteSelected change the list or a flag and then call
 * notifyDataSetChanged so the rows are drawn again.
 */
package com.obdera.jmlpalmtop.student.view.columnmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

import java.util.List;

/**
 * 我的栏目适配器
 * Description 显示我自己拥有栏目的适配器
 */
public class ColumnAdapter extends BaseAdapter {

	private Context context;

	public List<ColumnItem> items;
	private TextView textView;

	boolean showLastItem = true;

	/**
	 * -1 means no row is selected, and deleteSelected puts it back to this value.
	 */
	public int selectedPosition = -1; // 选中的位置

	@Override
	public Object getItem(int position) {

		return getItemAt(position);
	}

	public ColumnAdapter(Context context, List<ColumnItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public ColumnItem getItemAt(int position) {
		// Returns null for a null or empty list. Otherwise List.get throws
		// IndexOutOfBoundsException for a position outside 0..size-1.
		return items == null || items.size() == 0 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.text_item, null);
		textView = (TextView) view.findViewById(R.id.text_item);

		ColumnItem item = getItemAt(position);
		textView.setText(item.getName());
		// With showLastItem false and 5 items, row 4 keeps its slot but shows no text. The
		// selected row is blanked the same way below.
		if (!showLastItem && position == items.size() - 1) {
			textView.setText("");
		}

		if (selectedPosition == position) {
			textView.setText("");
		}
		return view;
	}

	/**
	 * <p>
	 * Description: 返回栏目实体对象集合
	 * </p>
	 */
	public List<ColumnItem> getItems() {
		return items;
	}

	/**
	 * <p>
	 * Description: 设置添加栏目
	 * </p>
	 */
	public void addItem(ColumnItem channelItem) {
		items.add(channelItem);
		notifyDataSetChanged();
	}

	/**
	 * <p>
	 * Description: 设置选中栏目的位置
	 * </p>
	 */
	public void setSelectedPosition(int pst) {
		selectedPosition = pst;
		notifyDataSetChanged();
	}

	/**
	 * <p>
	 * Description: 删除选中栏目数据
	 * </p>
	 */
	public void deleteSelected() {
		// Needs selectedPosition to name a row in the list. With the default -1, List.remove(int)
		// throws IndexOutOfBoundsException.
		items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * <p>
	 * Description: 设置是否显示最后的栏目
	 * </p>
	 */
	public void setShowLastItem(boolean showLastItem) {
		// No notifyDataSetChanged follows, so the new flag shows only when the rows are next
		// redrawn.
		this.showLastItem = showLastItem;
	}
}
