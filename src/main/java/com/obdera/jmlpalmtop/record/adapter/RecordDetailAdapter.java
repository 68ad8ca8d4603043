/*
 * Supplies rows for a behavior-record detail list, one RecordBean per row with title, time and a
 * type-specific figure. The recordType passed to the constructor never changes. It picks which
 * TextView is made visible when a row is inflated and which field fills it. addRecords replaces or
 * appends rows and notifies the view, and getView reuses rows through a RecordDetailViewHolder
 * tag.
 */
package com.obdera.jmlpalmtop.record.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 行为记录明细 Adapter
 */

public class RecordDetailAdapter extends BaseAdapter {
	private Context context;
	private List<RecordBean> records = new ArrayList<RecordBean>();
	/**
	 * Compared with "1", "2" and "3" through equals, so it must not be null.
	 */
	private String recordType;

	public RecordDetailAdapter(Context context, String recordType) {
		this.context = context;
		this.recordType = recordType;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * With isDown false the old rows are cleared before adding; with isDown true the new rows are
	 * appended. A null or empty list returns before either step, leaving the rows as they were.
	 */
	public void addRecords(List<RecordBean> times, boolean isDown) {
		if (times != null && times.size() > 0) {
			if (isDown == false) {
				records.clear();
			}

			records.addAll(times);
			notifyDataSetChanged();
		}
	}

	class RecordDetailViewHolder {
		TextView subjectText;
		TextView timeText;
		TextView scoreText;
		TextView accuracyText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordDetailViewHolder recordViewHolder;
		if (convertView == null) {
			recordViewHolder = new RecordDetailViewHolder();
			convertView = View.inflate(context, R.layout.record_detail_item,
					null);

			recordViewHolder.subjectText = (TextView) convertView
					.findViewById(R.id.subject_tview);
			recordViewHolder.timeText = (TextView) convertView
					.findViewById(R.id.time_tview);
			recordViewHolder.scoreText = (TextView) convertView
					.findViewById(R.id.score_tview);
			recordViewHolder.accuracyText = (TextView) convertView
					.findViewById(R.id.accuracy_tview);

			// Visibility is set only when a row is first inflated. That is enough because
			// recordType never changes, so a recycled row already shows the right view. Type "3"
			// reveals the accuracy view; every other type, including "1" and "2", reveals the
			// score view.
			if (recordType.equals("3")) {
				recordViewHolder.accuracyText.setVisibility(View.VISIBLE);
			} else {
				recordViewHolder.scoreText.setVisibility(View.VISIBLE);
			}
			convertView.setTag(recordViewHolder);

		} else {
			recordViewHolder = (RecordDetailViewHolder) convertView.getTag();
		}

		RecordBean record = records.get(position);
		recordViewHolder.subjectText.setText(record.getTitle());
		recordViewHolder.timeText.setText(record.getTime());
		// Type "1" shows the count followed by a space, so a count of 12 reads "12 ". Type "2"
		// shows the score followed by 分.
		if (recordType.equals("1")) {
			recordViewHolder.scoreText.setText(record.getCount() + " ");
		} else if (recordType.equals("2")) {
			recordViewHolder.scoreText.setText(record.getScore() + "分");
		} else {
			// Reached when recordType is neither "1" nor "2". The text is 正确率, then the accuracy,
			// then a percent sign.
			recordViewHolder.accuracyText.setText("正确率" + record.getAccuracy()
					+ "%");
		}
		return convertView;
	}

}
