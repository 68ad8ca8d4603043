/*
 * Wraps the inflated faq_ask_view layout so the ask screen can read and change the title, content,
 * image row and voice area through one object. The constructor only inflates the layout, and
 * initViews must run next, because every other method uses the child fields it fills in. Images
 * arrive as path lists through setImages. A recording appears through showVoice and is read back
 * by getVoiceDuration from the same label. setAskButton reaches outside this layout into the
 * hosting activity's window to find the send button.
 */
package com.obdera.jmlpalmtop.faq.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;

import java.util.List;

/**
 * 提问界面的视图（布局 faq_ask_view）：题目、内容输入框、图片、录音区和添加图片、录音按钮。
 * 添加图片按钮和录音区的点击交给界面（界面实现 View.OnClickListener）；能否提问决定标题栏的发送按钮是否显示。
 */
public class AskView {

    private final Context context;
    private final View view;
    private EditText titleView;
    private EditText contentEdit;
    private MultiImageView imageView;
    private View photoButton;
    private View voiceButton;
    private View voiceDistrict;
    private TextView voiceTime;

    public AskView(Context context) {
        this.context = context;
        this.view = View.inflate(context, R.layout.faq_ask_view, null);
    }

    public View getView() {
        return view;
    }

    public void initViews() {
        titleView = (EditText) view.findViewById(R.id.faq_ask_title);
        contentEdit = (EditText) view.findViewById(R.id.faq_ask_content);
        imageView = (MultiImageView) view.findViewById(R.id.faq_ask_photo);
        photoButton = view.findViewById(R.id.faq_ask_photo_button);
        voiceButton = view.findViewById(R.id.faq_ask_voice_button);
        voiceDistrict = view.findViewById(R.id.faq_ask_voice_district);
        voiceTime = (TextView) view.findViewById(R.id.faq_ask_voice_time);
        // Clicks are wired only when the context implements OnClickListener; otherwise tapping the
        // photo button or the voice area does nothing.
        if (context instanceof View.OnClickListener) {
            photoButton.setOnClickListener((View.OnClickListener) context);
            voiceDistrict.setOnClickListener((View.OnClickListener) context);
        }
    }

    /**
     * One listener serves three views, so it has to tell them apart by the View it is given.
     */
    public void setLongClickListener(View.OnLongClickListener listener) {
        imageView.setOnLongClickListener(listener);
        voiceButton.setOnLongClickListener(listener);
        voiceDistrict.setOnLongClickListener(listener);
    }

    public void setTouchListener(View.OnTouchListener listener) {
        voiceButton.setOnTouchListener(listener);
    }

    public void setImageClickListener(MultiImageView.ImagePreviewListener listener) {
        imageView.setOnItemClickListener(listener);
    }

    /** 长按一张图片删除它 */
    public void setImageRemoveListener(final MultiImageView.ImageClickListener listener) {
        // Adapts the row's long-press callback to ImageClickListener and passes the view and
        // position through unchanged.
        imageView.setOnItemLongClickListener(new MultiImageView.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View v, int position) {
                listener.onImageClick(v, position);
            }
        });
    }

    public String getContent() {
        return contentEdit.getText().toString().trim();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString().trim();
    }

    /** 草稿再编辑：标题也可以填写 */
    public void initDraftView() {
        titleView.setEnabled(true);
        titleView.setFocusableInTouchMode(true);
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    public EditText getContentEdit() {
        return contentEdit;
    }

    public void setImages(List<String> images) {
        imageView.setList(images);
        // A null or empty list hides the row entirely instead of leaving an empty strip.
        imageView.setVisibility(images == null || images.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** 显示录音区及录音秒数 */
    public void showVoice(int seconds) {
        // The label holds the seconds followed by a double quote, e.g. 7 becomes 7", and
        // getVoiceDuration strips that mark off again.
        voiceTime.setText(seconds + "\"");
        voiceDistrict.setVisibility(View.VISIBLE);
    }

    /** 录音秒数，没有录音时为空 */
    public String getVoiceDuration() {
        // A hidden area counts as no recording, so hideVoice alone makes this return an empty
        // string even if the label still holds an old time.
        if (voiceDistrict.getVisibility() != View.VISIBLE) {
            return "";
        }
        return voiceTime.getText().toString().replace("\"", "");
    }

    public void hideVoice() {
        voiceDistrict.setVisibility(View.GONE);
    }

    public void showAskButton() {
        setAskButton(View.VISIBLE);
    }

    public void hideAskButton() {
        setAskButton(View.GONE);
    }

    private void setAskButton(int visibility) {
        if (context instanceof Activity) {
            // bar_right is looked up in the activity's window, not in this view; nothing happens
            // when the context is not an Activity or the view is not found.
            View send = ((Activity) context).findViewById(R.id.bar_right);
            if (send != null) {
                send.setVisibility(visibility);
            }
        }
    }
}
