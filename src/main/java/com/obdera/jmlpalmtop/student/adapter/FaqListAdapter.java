/*
 * Binds a list of FAQ question beans to list rows, inflating the row layout once and reusing its
 * looked-up views through a holder stored as the row's tag. On display, getView also rewrites each
 * bean: image markup is moved out of the content into the bean's image list, and a voice segment
 * is cut off into the bean's audio path. Later binds of the same bean therefore see content that
 * is already stripped. One HtmlContentUtil, built in the constructor, serves every row's
 * image-preview and audio-playback clicks and is exposed through getHelper. removeFaqById edits
 * the backing list in place and then refreshes the view.
 */
package com.obdera.jmlpalmtop.student.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.faq.util.HtmlContentUtil;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.second.module.FaqListItemBean.FaqListBean;

import java.util.List;

/**
 * Faq列表适配器
 * 
 */
public class FaqListAdapter extends BaseAdapter {
	private Context context;
	private List<FaqListBean> faqList;
	/**
	 * Shared by every row's click listeners, so image preview and audio playback go through one
	 * instance.
	 */
	private HtmlContentUtil helper;

	public FaqListAdapter(Context context, List<FaqListBean> faqList) {
		this.context = context;
		this.faqList = faqList;
		this.helper = new HtmlContentUtil(context);

	}

	@Override
	public int getCount() {
		return faqList.size();
	}

	@Override
	public Object getItem(int position) {
		return faqList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids of later rows shift after removeFaqById removes an
		// earlier item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaqViewHolder holder = null;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are cached in a new holder. Otherwise the holder saved as the tag is reused and no
		// lookups are repeated.
		if (convertView == null) {
			holder = new FaqViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.act_faq_board_new_item, null);
			holder.askTitle = (TextView) convertView.findViewById(R.id.ask_title);
			holder.askContent = (TextView) convertView.findViewById(R.id.ask_content);
			holder.askImageLayout = (MultiImageView) convertView.findViewById(R.id.ask_image_layout);
			holder.askAudioLayout = (RelativeLayout) convertView.findViewById(R.id.ask_audio_layout);
			holder.taskPointIcon = (ImageView) convertView.findViewById(R.id.iv_task_point);
			holder.askAudio = (ImageView) convertView.findViewById(R.id.ask_audio);
			holder.askAudioTime = (TextView) convertView.findViewById(R.id.ask_audio_time);
			holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
			holder.askDesc = (TextView) convertView.findViewById(R.id.ask_desc);
			holder.pointMoreIcon = (ImageView) convertView.findViewById(R.id.point_more_icon);
			holder.askTime = (TextView) convertView.findViewById(R.id.ask_time);
			holder.pointMoreText = (TextView) convertView.findViewById(R.id.point_more_tv);
			convertView.setTag(holder);
		} else {
			holder = (FaqViewHolder) convertView.getTag();
		}

		final FaqListBean bean = faqList.get(position);
		holder.askTitle.setText(bean.getTitle());
		// Only isAnswer == 1 hides the unanswered marker; every other value shows it.
		if (1 == bean.getIsAnswer()) {
			holder.taskPointIcon.setVisibility(View.GONE);
		} else {
			holder.taskPointIcon.setVisibility(View.VISIBLE);
		}
		String content = bean.getContent();
		// Images are extracted once and kept on the bean. Because the bean's content is
		// overwritten without them, a later bind of the same bean skips this branch and relies on
		// getAskImgs.
		if (HtmlContentUtil.containsImage(content)) {
			bean.setAskImgs(HtmlContentUtil.extractImages(content));
			content = HtmlContentUtil.removeImages(content);
			bean.setContent(content);
		}
		final List askImgs = bean.getAskImgs();
		if (askImgs != null && askImgs.size() > 0) {
			holder.askImageLayout.setVisibility(View.VISIBLE);
			holder.askImageLayout.setList(askImgs);
			holder.askImageLayout.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {

				@Override
				public void onItemClick(View view, int position) {
					// This position is the index of the tapped image inside askImgs, not the row
					// position it shadows.
					helper.showImagePreview(askImgs, position);

				}
			});
		} else {
			holder.askImageLayout.setVisibility(View.GONE);
		}
		// The audio path is the text between the voice tags, and the content keeps only what
		// precedes the opening tag. For example, "Hi<cdel_voice>a.amr</cdel_voice>" gives the path
		// "a.amr" and the content "Hi".
		if (HtmlContentUtil.hasVoice(content)) {
			String content1 = bean.getContent();
			String armPath = content1.substring(content1.indexOf("<cdel_voice>") + "<cdel_voice>".length(),
					content1.indexOf("</cdel_voice>"));
			if (StringUtils.isEmpty(armPath)) {
				// An empty path is stored as null so the visibility check below hides the audio
				// area.
				bean.setArmPath(null);
			} else {
				bean.setArmPath(armPath);
			}
			bean.setContent(content1.substring(0, content1.indexOf("<cdel_voice>")));
		}

		String path = bean.getArmPath();
		// The literal string "null" is treated like a missing path.
		if (StringUtils.isEmpty(path) || "null".equals(path)) {
			holder.askAudioLayout.setVisibility(View.GONE);
		} else {
			holder.askAudioLayout.setVisibility(View.VISIBLE);
		}
		// A final copy, so the time-layout click listener can reach this row's views.
		final FaqViewHolder finalHolder = holder;
		String contentHtml = HtmlContentUtil.formatHtml(bean.getContent()).trim();
		Spanned contentText = Html.fromHtml(contentHtml);
		holder.askContent.setText(contentText);
		// LinkMovementMethod makes links in the parsed HTML respond to taps.
		holder.askContent.setMovementMethod(LinkMovementMethod.getInstance());
		if (!TextUtils.isEmpty(bean.getCreateTime())) {
			// Drops the last three characters of the creation time, e.g. "10:20:30" becomes
			// "10:20".
			holder.askTime.setText(bean.getCreateTime().substring(0, bean.getCreateTime().length() - 3));
		}

		// The point detail line starts hidden on every bind and only appears after a tap on the
		// time layout.
		holder.pointMoreText.setVisibility(View.GONE);
		// The description is chosen in order. A question ID with faqFlag 0 means a question.
		// Otherwise a pointID that is neither empty nor "0" means a knowledge point, with the
		// expand icon and point name. Anything else means a course.
		if (!TextUtils.isEmpty(bean.getQuestionID()) && bean.getFaqFlag() == 0) {
			holder.askDesc.setText("针对" + bean.getBoardName() + "试题");
			holder.pointMoreIcon.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(bean.getPointID()) && !bean.getPointID().equals("0")) {
				holder.askDesc.setText("针对" + bean.getBoardName() + "知识点");
				holder.pointMoreIcon.setVisibility(View.VISIBLE);
				holder.pointMoreText.setText("知识点：" + bean.getPointName());
			} else {
				holder.askDesc.setText("针对" + bean.getBoardName() + "课程");
				holder.pointMoreIcon.setVisibility(View.GONE);
			}
		}
		holder.timeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling needs a non-empty pointID. It flips the bean's flag and mirrors it on
				// the detail text of the captured holder.
				if (!TextUtils.isEmpty(bean.getPointID())) {
					bean.setShowPoint(!bean.isShowPoint());
					finalHolder.pointMoreText.setVisibility(bean.isShowPoint() ? View.VISIBLE : View.GONE);
				}
			}

		});
		// The bean is stored on the audio layout and reset on each bind, so a recycled layout
		// plays the current item's path.
		holder.askAudioLayout.setTag(bean);
		holder.askAudioLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = ((ImageView) v.findViewById(R.id.ask_audio));
				TextView text = (TextView) v.findViewById(R.id.ask_audio_time);
				FaqListBean list = (FaqListBean) v.getTag();
				helper.playAudio(img, list.getArmPath(), text);

			}
		});

		return convertView;
	}

	public HtmlContentUtil getHelper() {
		return helper;
	}

	/**
	 * The id is compared as the string form of faqID, and only the first match is removed.
	 * notifyDataSetChanged runs whether or not anything matched.
	 */
	public void removeFaqById(String id) {
		FaqListBean removeFaq = null;
		for (FaqListBean faq : faqList) {
			if (("" + faq.getFaqID()).equals(id)) {
				removeFaq = faq;
				break;
			}
		}
		if (removeFaq != null) {
			faqList.remove(removeFaq);
		}
		notifyDataSetChanged();
	}

	class FaqViewHolder {
		private TextView askTitle;
		private TextView askDesc;
		private TextView askContent;
		private TextView askAudioTime;
		private TextView askTime;
		private MultiImageView askImageLayout;
		private RelativeLayout askAudioLayout;
		private ImageView taskPointIcon;
		private ImageView askAudio;
		private LinearLayout timeLayout;
		private ImageView pointMoreIcon;
		private TextView pointMoreText;
	}
}
