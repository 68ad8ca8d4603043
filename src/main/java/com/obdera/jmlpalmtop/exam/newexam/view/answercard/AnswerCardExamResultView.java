/*
 * Shows a score line and a summary line built from an ExamResultBean. setResult must be called
 * with a non-null bean. setIsShowTopDesc only hides or shows the score line and does not clear its
 * text.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;

/**
 * 解析答题卡顶部的做题结果：得分、正确率、答对/答错/用时
 */
public class AnswerCardExamResultView extends LinearLayout {

    private TextView topDescView;
    private TextView resultView;

    public AnswerCardExamResultView(Context context) {
        super(context);
        init();
    }

    public AnswerCardExamResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Padding is in raw pixels, not dip.
        setPadding(20, 20, 20, 20);
        topDescView = new TextView(getContext());
        resultView = new TextView(getContext());
        addView(topDescView);
        addView(resultView);
    }

    public void setResult(ExamResultBean result) {
        topDescView.setText("得分：" + result.getExamScore() + "分");
        // Seconds are split into whole minutes and the remainder, so 125 gives 2分5秒; the rate is
        // printed as getRightRate returns it, followed by %.
        int seconds = result.getSpendTimeSecond();
        resultView.setText("共" + result.getTotalQuesCount() + "题，已答" + result.getDoneQuesCount()
                + "题，答对" + result.getRightAnswerCount() + "题，答错" + result.getWrongAnswerCount()
                + "题，正确率" + result.getRightRate() + "%，用时" + (seconds / 60) + "分" + (seconds % 60) + "秒");
    }

    /** 试卷类才显示得分 */
    public void setIsShowTopDesc(boolean show) {
        topDescView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
