/*
 * Supplies rows to an AdapterView from a student's mistake records, one row per MistakeRecord
 * showing the chapter name and error count. Callers push data through addRecords, which replaces
 * or appends rows and then notifies the view. getView inflates mistake_chapter_item only when no
 * recycled row is given and caches its two TextViews in a ChapterViewHolder tag.
 */
package com.obdera.jmlpalmtop.record.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.record.entity.MistakeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题章节列表适配器
 */
public class MistakeChapterAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 until addRecords first adds rows.
	 */
	private List<MistakeRecord> records = new ArrayList<MistakeRecord>();

	public MistakeChapterAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so position must be below getCount.
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs shift whenever addRecords clears and refills the
		// list.
		return position;
	}

	/**
	 * With isDown false the old rows are cleared first; with isDown true the new rows are appended
	 * after them. For example, 10 rows plus 5 gives 15 with true and 5 with false. A null or empty
	 * list returns early and leaves the rows and display unchanged, even when isDown is false.
	 */
	public void addRecords(List<MistakeRecord> times, boolean isDown) {
		if (times != null && times.size() > 0) {
			if (isDown == false) {
				records.clear();
			}

			records.addAll(times);
			// Without this call the attached view keeps drawing the old count and rows.
			notifyDataSetChanged();
		}
	}

	class ChapterViewHolder {
		TextView chapterName;
		TextView count;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views looked up once. Later reuses read the holder back from the tag and skip
		// findViewById.
		if (convertView == null) {
			viewHolder = new ChapterViewHolder();
			convertView = View.inflate(context, R.layout.mistake_chapter_item,
					null);
			viewHolder.chapterName = (TextView) convertView
					.findViewById(R.id.tv_chapter_name);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ChapterViewHolder) convertView.getTag();
		}

		// The text is rebound on every call, because a recycled row still shows whatever record it
		// displayed before.
		MistakeRecord record = records.get(position);
		viewHolder.chapterName.setText(record.getSiteCwName());
		viewHolder.count.setText(record.getErrorNum());
		return convertView;
	}

}
