/*
 * Backs a ListView of feedback history entries, held in a public list that callers may clear and
 * refill directly. getView reuses rows through a view holder stored as the row's tag, and sets an
 * unread marker, a status background, the creation time and the content for each entry. addItems
 * appends a page of entries and refreshes the list.
 */
package com.obdera.jmlpalmtop.feedback.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.FeedbackHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class FeedbackHistoryAdapter extends BaseAdapter {
	Context context;
	/**
	 * Public so the fragment can clear it before a reload; after changing it directly, the caller
	 * must call notifyDataSetChanged.
	 */
	public List<FeedbackHistoryBean.FeedbackListBean> feedbackList;

	public FeedbackHistoryAdapter(Context context) {
		this.context = context;
		feedbackList = new ArrayList<FeedbackHistoryBean.FeedbackListBean>();
	}

	@Override
	public int getCount() {
		return feedbackList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids do not follow an entry across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			FeedbackHistoryViewHolder holder = null;
			// A row is inflated and its holder stored as the tag only when no recycled view is
			// given; recycled rows reuse the stored holder.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.adapter_feedback_history, null);
				holder = new FeedbackHistoryViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (FeedbackHistoryViewHolder) convertView.getTag();
			}

			FeedbackHistoryBean.FeedbackListBean list = feedbackList.get(position);
			// An isRead value of "0" shows the unread icon; any other value, including null, hides
			// it.
			if ("0".equals(list.getIsRead())) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
			}
			// Status 2 gets the green background; status 1 and every other value get yellow.
			if (list.getStatus()==1) {
					holder.statusView.setText("");
					holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.yellow_bg));
			} else if (list.getStatus()==2) {
					holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.common_gb_green));
					holder.statusView.setText("");
			}else{
				holder.statusView.setBackgroundColor(context.getResources().getColor(R.color.yellow_bg));
				holder.statusView.setText("");
			}
			
			holder.timeView.setText(list.getCreateTime());
			holder.contentView.setText(list.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class FeedbackHistoryViewHolder {
		public ImageView icon;
		public TextView statusView;
		public TextView timeView;
		public TextView contentView;
		public LinearLayout itemLayout;
		public TextView deleteView;

		public FeedbackHistoryViewHolder(View view) {
			this.icon = (ImageView) view.findViewById(R.id.iv_hd);
			this.statusView = (TextView) view.findViewById(R.id.tv_lxmc);
			this.timeView = (TextView) view.findViewById(R.id.tv_title);
			this.contentView = (TextView) view.findViewById(R.id.tv_sj);

			this.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			this.deleteView = (TextView) view.findViewById(R.id.tv_delete);
		}
	}

	public void addItems(List<FeedbackHistoryBean.FeedbackListBean> list) {
		// Null or empty input returns early, without a refresh.
		if (list == null || list.size() == 0) {
			return;
		}
		feedbackList.addAll(list);
		notifyDataSetChanged();
	}
}
