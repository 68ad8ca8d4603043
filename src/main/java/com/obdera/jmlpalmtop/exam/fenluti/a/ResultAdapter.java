/*
 * Shows a list of FenluResult rows, each as one text line with edit and delete icons, and forwards
 * icon taps to a ResultActionListener given through setListener. getView reuses recycled rows
 * through a ResultViewHolder kept in the view tag, so layout lookups run only when a row is first
 * inflated.
 */
package com.obdera.jmlpalmtop.exam.fenluti.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.fenluti.ExamJournalizingFragment;
import com.obdera.jmlpalmtop.exam.fenluti.entity.FenluResult;

import java.util.List;

public class ResultAdapter extends BaseAdapter {

	private Context context;

	private List<FenluResult> results;

	/**
	 * May stay null, in which case icon taps do nothing. It is read at click time, so setting it
	 * after rows already exist still takes effect.
	 */
	private ExamJournalizingFragment.ResultActionListener listener;

	public void setListener(ExamJournalizingFragment.ResultActionListener listener) {
		this.listener = listener;
	}

	public ResultAdapter(Context context, List<FenluResult> results) {
		super();
		this.context = context;
		this.results = results;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FenluResult result;
		ResultViewHolder viewHolder;
		View view;

		if (convertView == null) {
			viewHolder = new ResultViewHolder();
			view = View.inflate(context, R.layout.fenlu_result_item, null);
			viewHolder.textView = (TextView) view.findViewById(R.id.tv_result);
			viewHolder.deleteView = (ImageView) view
					.findViewById(R.id.iv_delete);
			viewHolder.editView = (ImageView) view.findViewById(R.id.iv_edit);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ResultViewHolder) view.getTag();
		}
		result = results.get(position);
		// Fields are joined with four spaces: type T, name N and count 2 give "T    N    2".
		viewHolder.textView.setText(result.getType() + "    "
				+ result.getSubejctName() + "    " + result.getCount());
		// Listeners are replaced on every bind so that a recycled row reports the result now at
		// this position, not the one it first showed.
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDelete(result);
				}
			}
		});

		viewHolder.editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onEdit(result);
				}
			}
		});

		return view;
	}

	class ResultViewHolder {
		TextView textView;
		ImageView editView;
		ImageView deleteView;
	}
}
