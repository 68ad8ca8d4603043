/*
 * Question stem panel wrapping one CommonContentView, tagged for skinning with the darker text
 * color, that renders HTML or spannable content. Each content setter applies the text_large size
 * after setting content. That way the size reaches whichever text or web view the content call
 * left in place.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obdera.jmlpalmtop.R;

/**
 * 题干内容控件
 */
public class QuestionContentPanel extends LinearLayout {

    private CommonContentView contentView;

    public QuestionContentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QuestionContentPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);

    }

    public QuestionContentPanel(Context context) {
        super(context);
        initView(context);
    }

    public void setContentTextSize(int textSize) {
        contentView.setContentTextSize(textSize);

    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_question_panel, this, true);

        contentView = (CommonContentView) findViewById(R.id.question_content);
        //添加换肤
        contentView.setTextColorValue(R.color.do_ques_black_1);
        contentView.setTextTagValue("skin:do_ques_black_1:textColor");
    }

    private void applyLargeTextSize(Context context) {
        // The dimension is read in pixels, matching the unit setContentTextSize expects.
        setContentTextSize(context.getResources().getDimensionPixelSize(R.dimen.text_large));
    }

    public void setContent(String contentText) {

        contentView.setHtmlContent(contentText, "#333333");
        applyLargeTextSize(getContext());
    }

    public void setSpannableContent(SpannableString contentText) {

        contentView.setSpannableContent(contentText, "#333333");
        applyLargeTextSize(getContext());
    }
}
