/*
 * Lists chapters and videos for the player: VideoChapter elements show as title rows and all
 * others as video rows, with one video highlighted. setSelectedPosition records the highlighted
 * position and redraws, and getView compares each row's position with it. Rows are recycled
 * through a PlayerItemViewHolder kept in the view's tag.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;

import java.util.List;

/**
 * 视频列表Adapter
 * 
 */
public class PlayerVideoListAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;

	/**
	 * -1 matches no row, since list positions start at 0. Nothing is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition = -1;
	private int titleColor, selectedColor;

	public PlayerVideoListAdapter(Activity act, List videoList) {
		this.items = videoList;
		this.inflater = act.getLayoutInflater();
		// Both colors are resolved once here, so getView does not look them up for each row.
		titleColor = act.getResources().getColor(R.color.black);
		selectedColor = act.getResources().getColor(R.color.main_videolist_last);
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public Object getItem(int i) {
		if (i < items.size())
			return items.get(i);
		return null;
	}

	public long getItemId(int i) {
		if (i < items.size())
			return i;
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerItemViewHolder holder = null;
		if (convertView == null) {
			holder = new PlayerItemViewHolder();
			convertView = inflater.inflate(R.layout.player_videolist_item,
					null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.videoname);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleName);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);
			convertView.setTag(holder);
		}
		// The holder is read from the tag for both new and recycled views, so a freshly inflated
		// row takes the same path as a reused one.
		if (convertView.getTag() instanceof PlayerItemViewHolder) {
			holder = (PlayerItemViewHolder) convertView.getTag();
		}
		Object obj = items.get(position);
		if (obj instanceof VideoChapter) {
			VideoChapter chapter = (VideoChapter) obj;
			holder.titleView.setText(chapter.getChapterName());
			holder.titleView.setTextColor(titleColor);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			Video mVideo = (Video) obj;
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.nameView.setText(mVideo.getVideoName());
			// The highlight goes by position in the mixed list, chapters included, so the selected
			// position must be counted in that same list.
			if (position == selectedPosition) {
				holder.nameView.setTextColor(selectedColor);
			} else {
				holder.nameView.setTextColor(titleColor);
			}
		}
		return convertView;
	}

	final class PlayerItemViewHolder {
		public TextView nameView, titleView;
		public LinearLayout titleLayout, contentLayout;

	}
}
