/*
 * Feeds a grid with one cell per courseware entry, showing each entry's display name. The list
 * given to the constructor is read on every count, item and view call, so it must not be null.
 */
package com.obdera.jmlpalmtop.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.entity.CwareForExam;

import java.util.List;

/**
 * 课件的九宫格列表
 */
public class CwareGridAdapter extends BaseAdapter {
	private List<CwareForExam> cwares;// 课件列表
	private Context context; // 上下文环境

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文环境
	 * @param cwares
	 *            课件列表
	 */
	public CwareGridAdapter(Context context,
			List<CwareForExam> cwares) {
		this.cwares = cwares;
		this.context = context;
	}

	public int getCount() {
		return cwares.size();
	}

	public Object getItem(int position) {
		return cwares.get(position);
	}

	public long getItemId(int id) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is ignored, which is what the
		// lint suppression above covers.
		View item = View.inflate(context, R.layout.exam_paper_grid_item,
				null);
		TextView tvPaperName = (TextView) item.findViewById(R.id.tv_papername);
		tvPaperName.setText(cwares.get(position).getCwShowName());
		return item;
	}
}
