/*
 * Shows papers followed by coursewares in one grid, treating both lists as a single index range in
 * which papers take the first positions and coursewares the rest. Either list may be null and then
 * counts as empty.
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
import com.obdera.jmlpalmtop.exam.entity.Paper;

import java.util.List;

/**
 * 试卷、课件的九宫格列表
 */
public class PaperGridAdapter extends BaseAdapter {
	private List<Paper> papers; // 试卷列表
	private Context context; // 上下文环境
	private List<CwareForExam> cwares;// 课件列表

	/**
	 * 构造函数
	 * 
	 * @param papers
	 *            试卷列表
	 * @param context
	 *            上下文环境
	 * @param cwares
	 *            课件列表
	 */
	public PaperGridAdapter(List<Paper> papers, Context context,
							List<CwareForExam> cwares) {
		this.papers = papers;
		this.cwares = cwares;
		this.context = context;

	}

	public int getCount() {
		int count = papers == null ? 0 : papers.size();
		count+=cwares == null ? 0 : cwares.size();
		return count;
	}

	/**
	 * For example, with 3 papers and 2 coursewares, position 4 lies past the papers and maps to
	 * cwares.get(4 - 3), the second courseware.
	 */
	public Object getItem(int position) {
		if (papers != null && position < papers.size()) {
			return papers.get(position);
		} else if (cwares != null ) {
			return cwares.get(position - (papers == null ? 0 : papers.size()));
		}

		return null;
	}

	public long getItemId(int id) {
		// Item ids are simply the positions.
		return id;
	}

	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each cell is freshly inflated, and the same paper-then-courseware offset used by getItem
		// chooses the label: the paper's view name or the courseware's show name.
		View item = View.inflate(context, R.layout.exam_paper_grid_item,
				null);
		TextView tvPaperName = (TextView) item.findViewById(R.id.tv_papername);
		if (papers != null  && position < papers.size()) {
			Paper paper = papers.get(position);
			int submitCount = 0;
			try {
				submitCount = Integer.parseInt(paper.getSubmitTimes());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			tvPaperName.setText(paper.getPaperViewName());
		} else if (cwares != null && cwares.size() > 0) {
			if (papers != null) {
				position -= papers.size();
			}
			tvPaperName.setText(cwares.get(position).getCwShowName());
		}
		return item;
	}
}
