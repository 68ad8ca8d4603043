/*
 * Binds each feedback record in a recycler list to a question block and a reply block, and shows
 * each block only when its text is non-empty. renderItem fills the question from the record's
 * content and image field, and the reply from its deal result, rendering both as HTML. When the
 * reply holds image tags, processAnswer rewrites the record in place: it moves the image sources
 * into the answer-image list and removes the tags from the text, so later binds see the
 * already-split record. Tapping any thumbnail goes through openImageViewer, which starts a
 * full-screen viewer with the whole image list and the tapped index.
 */
package com.obdera.jmlpalmtop.feedback.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.util.FileChecker;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.bean.FeedbackDetailBen;
import com.obdera.jmlpalmtop.faq.util.HtmlContentUtil;
import com.obdera.jmlpalmtop.faq.ui.TouchNewActivity;
import com.obdera.jmlpalmtop.faq.widget.MultiImageView;
import com.obdera.jmlpalmtop.golessons.view.EmptyView;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackDetailAdapter extends BaseQuickAdapter {

    /**
     * Used to build the empty view and to start the image viewer; startActivity is called on it
     * directly, hence the new-task flag in openImageViewer.
     */
    private Context context;
    private FeedbackDetailBen feedbackDetailBen;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is untyped, so every item is cast here; the list given to the constructor
        // must hold only FeedbackDetailBean records.
        FeedbackDetailBen.FeedbackDetailBean bean = (FeedbackDetailBen.FeedbackDetailBean) item;
        renderItem(helper, bean);
    }

    public FeedbackDetailAdapter(FeedbackDetailBen feedbackDetailBen, Context context) {
        // The item list returned by getFeedbackDetail is handed straight to the base adapter,
        // which renders each entry with feedback_detail_item.
        super(R.layout.feedback_detail_item, feedbackDetailBen.getFeedbackDetail());
        this.context = context;
        this.feedbackDetailBen = feedbackDetailBen;
        // The base adapter shows this view, with its no-records message, when the list has no
        // items.
        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无答疑记录");
        setEmptyView(emptyView);
    }

    protected void renderItem(BaseViewHolder helper, FeedbackDetailBen.FeedbackDetailBean bean) {
        LinearLayout faq_detail_ask = helper.getView(R.id.faq_detail_ask);
        // The question block, its time and its thumbnails are filled only when the content is
        // non-empty; otherwise the whole block is hidden.
        if (!TextUtils.isEmpty(bean.getContent())) {
            faq_detail_ask.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.getCreateTime())) {
                helper.setText(R.id.ask_time, bean.getCreateTime());
            }
            // Question image sources come from the record's img field, not from the question text.
            final ArrayList<String> images = extractImages(bean.getImg());
            MultiImageView ask_image_layout = helper.getView(R.id.ask_image_layout);
            // A null list and an empty list both hide the thumbnail grid.
            if (images != null && images.size() > 0) {
                ask_image_layout.setVisibility(View.VISIBLE);
                ask_image_layout.setList(images);
                // The listener captures this row's final list, so the tapped position indexes the
                // images shown in this row.
                ask_image_layout.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        openImageViewer(images, position);
                    }
                });
            } else {
                ask_image_layout.setVisibility(View.GONE);
            }
            TextView ask_content = helper.getView(R.id.ask_content);
            // API 24 added the flags overload of Html.fromHtml; FROM_HTML_MODE_LEGACY keeps the
            // same paragraph spacing as the older single-argument call below.
            if (Build.VERSION.SDK_INT >= 24){
                ask_content.setText(Html.fromHtml(bean.getContent(),Html.FROM_HTML_MODE_LEGACY, null, null));
            }else {
                ask_content.setText(Html.fromHtml(bean.getContent()));
            }
            // The question title is the current user's name from PageExtra, not a field of the
            // record.
            helper.setText(R.id.ask_title, PageExtra.getUserName());
        } else {
            faq_detail_ask.setVisibility(View.GONE);
        }

        LinearLayout faq_detail_reply = helper.getView(R.id.faq_detail_reply);
        if (!TextUtils.isEmpty(bean.getDealResult())) {
            faq_detail_reply.setVisibility(View.VISIBLE);
            // The reply shows the same creation time as the question; no separate reply time is
            // read.
            if (!TextUtils.isEmpty(bean.getCreateTime())) {
                helper.setText(R.id.reply_time, bean.getCreateTime());
            }
            // Splitting runs only when the reply text holds an image, and it overwrites the
            // record's deal result, so the text read below is the stripped version.
            if (HtmlContentUtil.containsImage(bean.getDealResult())) {
                processAnswer(bean);
            }
            // Reply thumbnails come from the list that processAnswer filled; a reply without
            // images keeps whatever answer-image list the record arrived with.
            final List images = bean.getAnswerImages();
            MultiImageView reply_image_layout = helper.getView(R.id.reply_image_layout);
            if (images != null && images.size() > 0) {
                reply_image_layout.setVisibility(View.VISIBLE);
                reply_image_layout.setList(images);
                reply_image_layout.setOnItemClickListener(new MultiImageView.ImagePreviewListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        openImageViewer(images, position);
                    }
                });
            } else {
                reply_image_layout.setVisibility(View.GONE);
            }
            TextView reply_content = helper.getView(R.id.reply_content);
            if (Build.VERSION.SDK_INT >= 24){
                reply_content.setText(Html.fromHtml(bean.getDealResult(),Html.FROM_HTML_MODE_LEGACY, null,null));
            }else {
                reply_content.setText(Html.fromHtml(bean.getDealResult()));
            }
        } else {
            faq_detail_reply.setVisibility(View.GONE);
        }
    }

    /**
     * 抽取html中的图片
     */
    public static ArrayList<String> extractImages(String content) {
        ArrayList<String> strings = new ArrayList<String>();
        // The group spans a whole img tag, from "<img" to the first ">", with an src attribute
        // inside; the CASE_INSENSITIVE flag also matches <IMG and <Img.
        String pattern = "(<img[^>]*src\\s*=\\s*(.*?)[^>]*?>)";
        Matcher m = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(content);
        String matchstr = "";
        // Each matched tag is appended to matchstr after a comma, so matchstr holds every tag
        // found so far.
        while (m.find()) {
            matchstr += ("," + m.group());
            Matcher ms = Pattern.compile("").matcher(matchstr);
            while (ms.find()) {
                strings.add(ms.group(1));
            }
        }
        // Input without img tags yields an empty list, not null, and renderItem treats that as no
        // images.
        return strings;
    }

    /**
     * 去除文中的图片
     */
    public static String stripImages(String content) {
        // This pass has no case flag, so it removes only lowercase img tags that contain an src
        // attribute.
        content = content.replaceAll("(<img[^>]*src\\s*=\\s*(.*?)[^>]*?>)", "");
        // Uppercase tags of the same shape are removed by a second pass, which runs only when
        // "<IMG" appears.
        if (content.contains("<IMG")) {
            content = content.replaceAll("(<IMG[^>]*src\\s*=\\s*(.*?)[^>]*?>)", "");
        }
        return content;
    }

    /**
     * Must run before renderItem reads the reply images; it stores the extracted sources and the
     * tag-free text back on the bean, so the change outlives this bind.
     */
    public void processAnswer(FeedbackDetailBen.FeedbackDetailBean bean) {
        String dealResult = bean.getDealResult();
        ArrayList<String> answerImages = extractImages(dealResult);
        bean.setAnswerImages(answerImages);
        dealResult = stripImages(dealResult);
        bean.setDealResult(dealResult);
    }

    public void openImageViewer(List<String> imgList, int position) {
        try {
            // The viewer opens only when FileChecker reports a writable SD card; otherwise a toast
            // asks the user to insert one.
            if (FileChecker.hasWritableSdCard()) {
                ArrayList<String> imgs = new ArrayList<String>();
                for (int i = 0; i < imgList.size(); i++) {
                    imgs.add(imgList.get(i).replace("", ""));
                }
                // The viewer receives a fresh list copied entry by entry, the tapped index, and a
                // "from" extra naming the caller.
                Intent intent = new Intent(context, TouchNewActivity.class);
                intent.putStringArrayListExtra("pathList", imgs);
                intent.putExtra("position", position);
                intent.putExtra("from", "QuestionAdapter");
                // Required because the context may not be an Activity, and startActivity from a
                // non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ToastUtil.showRes(context, R.string.global_please_insert_sdcard);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
