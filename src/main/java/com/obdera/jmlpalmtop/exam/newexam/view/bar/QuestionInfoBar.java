/*
 * Shows the current question's part name on the left and a progress string, formatted by the
 * caller, on the right. Both setters overwrite the two texts directly, and the getters read back
 * whatever is currently displayed.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.homework.entity.QuestionArray;

/**
 * 做题页信息栏：左边题型，右边进度（第几题/共几题）
 */
public class QuestionInfoBar extends LinearLayout {

    private TextView partView;
    private TextView progressView;

    public QuestionInfoBar(Context context) {
        super(context);
        init();
    }

    public QuestionInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(30, 15, 30, 15);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        partView = new TextView(getContext());
        partView.setTextColor(Color.parseColor("#333333"));
        progressView = new TextView(getContext());
        progressView.setTextColor(Color.parseColor("#3D8FE8"));
        // The part label takes the leftover width through weight 1 and pushes the progress text,
        // which only wraps its content, to the right edge.
        addView(partView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInfo(String partName, String progress) {
        partView.setText(partName);
        progressView.setText(progress);
    }

    /** 考试时：题型名取自题目位置信息 */
    public void setProgressInfo(String progress, QuestionArray questionArray) {
        // A null position clears the part label instead of failing.
        partView.setText(questionArray == null ? "" : questionArray.getPartName());
        progressView.setText(progress);
    }

    public String getPartText() {
        // Returns the displayed text, so it reflects the last call to either setter.
        return partView.getText().toString();
    }

    public String getProgressText() {
        return progressView.getText().toString();
    }
}
