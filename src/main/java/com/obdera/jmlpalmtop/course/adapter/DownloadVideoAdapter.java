/*
 * Renders a mixed list in which VideoChapter elements become chapter headers and every other
 * element is treated as a Video row. A Video row shows the name, size, learning progress, a
 * download progress control and an optional more button. For each video, getView sets the download
 * display from three sources: the DownloadController's list of queued indexes, the static current
 * task from DownloadManager, and the video's own status and byte counts. Taps on the progress area
 * and the more button go to the OnVideoActionListener set through setListener. setItems replaces
 * the list and redraws right away.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.download.down.DownloadController;
import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadTask;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.entity.VideoChapter;
import com.obdera.jmlpalmtop.course.utils.CircleProgress;
import com.obdera.jmlpalmtop.exam.entity.BtnTwoObj;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程下载页面Listview的Adapter
 * 
 */
public class DownloadVideoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private DownloadController downloadManager;
	/**
	 * Raw list holding VideoChapter and Video objects in display order.
	 */
	private ArrayList items;
	private Activity activity;
	protected OnVideoActionListener listener;

	public DownloadVideoAdapter(Activity activity, ArrayList items,
			DownloadController downloadManager) {
		this.inflater = activity.getLayoutInflater();
		this.downloadManager = downloadManager;
		this.items = items;
		this.activity = activity;
	}

	public void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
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

	/**
	 * @Title: getView
	 * @Description: 获取每一项的视图
	 * @return View 每一项的视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder = null;
		if (convertView == null) {
			holder = new VideoViewHolder();
			convertView = inflater.inflate(
					R.layout.course_download_video_item, null);
			holder.videoName = (TextView) convertView
					.findViewById(R.id.videoNameTextView);
			holder.downloadStatus = (TextView) convertView
					.findViewById(R.id.videoDownloadStatusTextView);
			holder.chapterName = (TextView) convertView
					.findViewById(R.id.chapterNameTextView);
			holder.lengthText = (TextView) convertView
					.findViewById(R.id.videoLengthTextView);
			holder.leftImage = (ImageView) convertView
					.findViewById(R.id.videoLeftImageView);
			holder.moreButton = (ImageView) convertView
					.findViewById(R.id.item_more_btn);
			holder.chapterLayout = (LinearLayout) convertView
					.findViewById(R.id.chapterLayout);
			holder.videoLayout = (LinearLayout) convertView
					.findViewById(R.id.videoLayout);
			holder.progressView = (CircleProgress) convertView
					.findViewById(R.id.download_progress);
			holder.progressLayout = (RelativeLayout) convertView
					.findViewById(R.id.progressLayout);
			holder.progressText = (TextView) convertView
					.findViewById(R.id.downloadProgressTextView);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		if (items != null && !items.isEmpty() && items.size() >= position) {
			Object o = items.get(position);
			if (o instanceof VideoChapter) {
				final VideoChapter chapter = (VideoChapter) o;
				holder.chapterLayout.setVisibility(View.VISIBLE);
				holder.videoLayout.setVisibility(View.GONE);
				holder.chapterName.setText(chapter.getChapterName());
				// Because the constant is on the left of equals, a null getOpenStart is allowed
				// and falls into the else branch. Only "1" gets 0xff222222; any other value gets
				// 0xffb0b0b0.
				if (("1").equals(chapter.getOpenStart())) {
					holder.chapterName.setTextColor(0xff222222);
				} else {
					holder.chapterName.setTextColor(0xffb0b0b0);
				}
			} else {
				final Video video = (Video) o;
				holder.chapterLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.VISIBLE);
				holder.videoName.setText(video.getVideoName());
				
				// The byte count times 10 is divided by 1024*1024, truncating to tenths of a
				// megabyte. For example, 5,872,025 bytes gives 58,720,250 / 1,048,576 = 56, and 56
				// / 10.0 = 5.6M. The 10L keeps the multiplication in long, because an int size
				// above 214,748,364 bytes times 10 would overflow int. Media type 0 picks the
				// first label and any other type picks the second.
				if (video.getFileSize() > 0) {
					if (video.getMediaType() == 0) {
						holder.lengthText.setText("已学"
								+ video.getLearnProgress()
								+ "% \u3000[视频]"
								+ Math.round(video.getFileSize() * 10L / (1024 * 1024))
								/ 10.0 + "M");
					} else {
						holder.lengthText.setText("已学"
								+ video.getLearnProgress()
								+ "% \u3000[音频]"
								+ Math.round(video.getFileSize() * 10L / (1024 * 1024))
								/ 10.0 + "M");
					}
				} else {
					holder.lengthText.setText("已学" + video.getLearnProgress()
							+ "%");
				}
				// Rows are recycled, so the progress area is reset here before the branches below.
				// It becomes visible, gets the downloading background, and the status text is
				// hidden. Status 1 further down may hide the progress area again.
				holder.progressLayout.setVisibility(View.VISIBLE);
				holder.progressView
						.setBackgroundResource(R.drawable.course_btn_downloading);
				holder.downloadStatus.setVisibility(View.GONE);
				// 判断当前正在下载的课程是否和要设置进度条的课程是一样的，如果是一样的，就直接取下载进度条中的内容去设置
				DownloadTask task = DownloadManager.getCurrentTask();
				DownloadIndex index = new DownloadIndex(video.getCwareID(), video.getVideoID());

				// The contains check depends on DownloadIndex equality, using the courseware and
				// video IDs built just above.
				if (downloadManager.getDownloadIndexes().contains(index)) {
					holder.progressText.setVisibility(View.VISIBLE);
					holder.progressText.setBackgroundResource(0);
					holder.progressView
							.setBackgroundResource(R.drawable.course_btn_downloading);
					// 如果正在下载的课程就是要设置进度的课程，则取下载进度中的内容
					if (task != null && task.getDownloadIndex().equals(index)) {
						if (video.getDownloadSize() > 0) {
							int per = video.getPercent();
							if (per == 0) {
								per = calculatePercent(video);
							}
							holder.progressView.setMainProgress(per);
							holder.progressView.setSubProgress(per);
							holder.progressText.setText(per + "%");
						} else {
							holder.progressView.setMainProgress(0);
							holder.progressView.setSubProgress(0);
							holder.progressText.setText(0 + "%");
						}
					} else {
						// A queued video that is not the active task takes its progress only from
						// downloaded and total bytes.
						if (video.getDownloadSize() > 0) {
							holder.progressView
									.setMainProgress(calculatePercent(video));
							holder.progressView
									.setSubProgress(calculatePercent(video));
							holder.progressText
									.setText(calculatePercent(video) + "%");
						} else {
							holder.progressView.setMainProgress(0);
							holder.progressView.setSubProgress(0);
							holder.progressText.setText(0 + "%");
						}
					}

				} else {// 不在下载列表中的课程就不用进行进行各种判断了，直接是下载状态
					holder.progressText.setVisibility(View.GONE);
					holder.progressView
							.setBackgroundResource(R.drawable.course_btn_download);
					// Status 0 shows zero progress. Status 1 hides the progress area and shows the
					// status text. Status 4 shows the downloading background, a pause image over
					// the percent text and byte-based progress. Any other status keeps the
					// download background set just above.
					if (video.getDownloadStatus() == 0) {
						holder.progressView.setMainProgress(0);
						holder.progressView.setSubProgress(0);
						holder.progressText.setText(0 + "%");
					} else if (video.getDownloadStatus() == 1) {
						holder.progressLayout.setVisibility(View.GONE);
						holder.downloadStatus.setVisibility(View.VISIBLE);
					} else if (video.getDownloadStatus() == 4) {
						holder.progressView.setBackgroundResource(R.drawable.course_btn_downloading);
						holder.progressText.setVisibility(View.VISIBLE);
						holder.progressText.setText("");
						holder.progressText.setBackgroundResource(R.drawable.course_btn_download_pause_img);
						if (video.getDownloadSize() > 0) {
							holder.progressView
									.setMainProgress(calculatePercent(video));
							holder.progressView
									.setSubProgress(calculatePercent(video));
						} else {
							holder.progressView.setMainProgress(0);
							holder.progressView.setSubProgress(0);
						}
					}
				}
				if (video.isLastPlay()) {
					holder.videoName.setTextColor(activity.getResources()
							.getColor(R.color.common_gb_green));
					holder.lengthText.setTextColor(activity.getResources()
							.getColor(R.color.common_gb_green));
					holder.leftImage
							.setImageResource(R.drawable.course_video_icon_highlight);
				} else {
					holder.videoName.setTextColor(0xff222222);
					holder.lengthText.setTextColor(0xff888888);
					holder.leftImage
							.setImageResource(R.drawable.course_video_icon_normal);
				}
				// The lookup key is videoID + "m" + cwareID; for example, video 12 in courseware 7
				// gives "12m7". The more button appears only when the map holds an entry for that
				// key.
				List<BtnTwoObj> objs = (List<BtnTwoObj>) ModelApplication.btnTwoObjMap.get(video
						.getVideoID() + "m" + video.getCwareID());

				if (objs != null) {
					holder.moreButton.setVisibility(View.VISIBLE);
				} else {
					holder.moreButton.setVisibility(View.GONE);
				}
				holder.progressLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap with no listener set does nothing.
						if (listener != null) {
							listener.onPlay(video);
						}
					}
				});
				holder.moreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onMore(video);
					}
				});
			}
		}
		return convertView;
	}

	// 计算当前下载进度
	private int calculatePercent(Video video) {
		// Divides downloaded bytes by one hundredth of the file size, using integer division. For
		// example, a 2,000,000-byte file with 500,000 bytes downloaded gives 500,000 / 20,000 =
		// 25. A size under 100 makes that hundredth 0, so the result is 0 instead of a division by
		// zero. A zero or negative size also returns 0.
		try {
			if (video.getFileSize() > 0) {
				return video.getFileSize() / 100 == 0 ? 0
						: (video.getDownloadSize()) / (video.getFileSize() / 100);
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public class VideoViewHolder {
		public TextView chapterName, videoName, downloadStatus, lengthText,progressText;
		public ImageView leftImage, moreButton;
		public LinearLayout chapterLayout, videoLayout;
		public CircleProgress progressView;
		public RelativeLayout progressLayout;
	}

	public void setListener(OnVideoActionListener listener) {
		this.listener = listener;

	}

	/**
	 * onPlay receives the Video whose progress area was tapped, and onMore receives the Video
	 * whose more button was tapped.
	 */
	public interface OnVideoActionListener {
		public void onPlay(Video video);

		public void onMore(Video video);

	}
	
}
