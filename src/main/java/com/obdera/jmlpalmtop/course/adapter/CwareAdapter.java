/*
 * Shows courseware entries as rows with course, teacher, class and year text, a cover image loaded
 * from a URL, and a circular control showing how far playback has got. The constructor sets up the
 * shared Universal Image Loader instance and one set of display options that every row reuses.
 * getView recycles rows through a CwareViewHolder kept in each row's tag. setCwares swaps the
 * backing list without redrawing, so the caller has to call notifyDataSetChanged afterwards.
 */
package com.obdera.jmlpalmtop.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.UrlUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.entity.Cware;
import com.obdera.jmlpalmtop.course.utils.CircleProgress;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 课件列表Adapter
 */
public class CwareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Cware> cwares;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

	public CwareAdapter(Context context, List<Cware> cwares) {
		inflater = LayoutInflater.from(context);
		this.cwares = cwares;
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// One placeholder icon covers loading, an empty URI and failure. Images are cached in
		// memory and on disk and scaled exactly to the view. The view is reset before each load,
		// so a recycled row does not briefly show the previous cover.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_main_class_icon)
				.showImageForEmptyUri(R.drawable.course_main_class_icon)
				.showImageOnFail(R.drawable.course_main_class_icon).cacheInMemory().cacheOnDisc()
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
	}
	
	public void setCwares(List cwares){
		this.cwares = cwares;
	}

	@Override
	public int getCount() {
		return cwares.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < cwares.size())
			return cwares.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// A position beyond the list maps to id 0.
		if (position < cwares.size())
			return position;
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CwareViewHolder holder = null;
		if (convertView == null) {
			holder = new CwareViewHolder();
			convertView = inflater.inflate(R.layout.course_cware_item, null);
			holder.courseNameView = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.teacherNameView = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.cwareNameView = (TextView) convertView
					.findViewById(R.id.cware_name);

			holder.progressText = (TextView) convertView
					.findViewById(R.id.progressTextView);
			holder.yearView = (TextView) convertView
					.findViewById(R.id.yearTextView);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.grid_class_teaimg);
			holder.progressView = (CircleProgress) convertView
					.findViewById(R.id.progress);

			convertView.setTag(holder);
		} else {
			holder = (CwareViewHolder) convertView.getTag();
		}

		final Cware cware = cwares.get(position);
		holder.courseNameView.setText(cware.getCwareName());
		// A fixed suffix is appended to the teacher name.
		holder.teacherNameView.setText(cware.getTeacherName() + "老师");
		holder.cwareNameView.setText(cware.getClassName());
 
		holder.yearView.setText(cware.getYearName());
		final String url = cware.getCwareImg();
		// A URL that passes StringUtils.isNotNull but fails UrlUtils.isUrl sets no image at all.
		// Only a value that fails isNotNull gets the default icon directly.
		if (StringUtils.isNotNull(url)) {
			if (UrlUtils.isUrl(url)) {
				try {
					imageLoader.displayImage(url, holder.coverView, displayOptions,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			holder.coverView.setImageResource(R.drawable.course_main_class_icon);

		}
		if (cware.getProgress() > 0.0) {// 已有播放进度
			holder.progressView
					.setBackgroundResource(R.drawable.course_progress);
			String power = "0";
			// The "0" pattern formats with no fraction digits and uses DecimalFormat's default
			// half-even rounding. For example, 42.5 becomes "42" and 42.6 becomes "43", giving the
			// whole number the progress control needs. The label still shows the raw value, such
			// as "42.5%".
			java.text.DecimalFormat df = new java.text.DecimalFormat(power);
			int proValue = Integer.parseInt(df.format(cware.getProgress()));
			holder.progressView.setMainProgress(proValue);// 设置播放进度
			holder.progressText.setText(cware.getProgress() + "%");
		} else {// 从头开始播放
			holder.progressView.setBackgroundResource(R.drawable.course_play);
			holder.progressView.setMainProgress(0);
			holder.progressText.setText("");
		}
		return convertView;

	}

	final class CwareViewHolder {
		public TextView courseNameView, teacherNameView, cwareNameView,
				progressText, yearView;
		public ImageView coverView;
		public CircleProgress progressView;
	}

}
