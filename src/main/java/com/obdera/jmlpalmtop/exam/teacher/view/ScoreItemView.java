/*
 * Row view for one sub-question inside the parent-score dialog: a numbered label, a score field
 * and +/- buttons. Every change, typed or from a button, goes through the field's text watcher.
 * The watcher parses the text and reports the question ID with the score to the listener. The
 * constructor sets the initial text last, so the listener hears the stored score once, before the
 * view is added to any layout.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.second.module.ExamQuestionsBean;
import com.obdera.jmlpalmtop.util.ScoreUtil;

/**
 * 修改大题分数时动态添加的小题item
 */
public class ScoreItemView extends LinearLayout {

    private ImageView reduceButton, addButton;
    private DecimalEditText scoreEdit;
    private TextView numberText;
    /**
     * Mirrors the field. The buttons adjust it and write it back as text, and typed text
     * overwrites it through the watcher.
     */
    private float score = 0.0f;
    private OnSubScoreChangedListener listener;
    private ExamQuestionsBean.QuestionListBean question;
    private Context context;
    private int serialNum;

    public interface OnSubScoreChangedListener {
        void onScoreChanged(int questionId, float score);
    }

    /**
     * The listener is called without a null check from inside the constructor onward, so it must
     * be non-null.
     */
    public ScoreItemView(Context context, int serialNum, ExamQuestionsBean.QuestionListBean question, OnSubScoreChangedListener l) {
        super(context);
        this.context = context;
        this.listener = l;
        this.question = question;
        this.serialNum=serialNum;
        LayoutInflater.from(context).inflate(R.layout.view_modify_score, this, true);
        initViews();
    }

    private void initViews() {
        reduceButton = (ImageView) findViewById(R.id.iv_reduce);
        scoreEdit = (DecimalEditText) findViewById(R.id.et_mark_number);
        addButton = (ImageView) findViewById(R.id.iv_add);
        numberText = (TextView) findViewById(R.id.tv_number);
        // serialNum is shown as given, so 3 yields the label "（3）小题".
        String num = String.format("（%s）小题", "" + serialNum);
        numberText.setText(num);

        /** 点击加号*/
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score++;
                setMarkNumber(score);
            }
        });
        /** 点击减号*/
        reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (score > 0) {
                    // Below 1, a press drops straight to 0, so 0.5 becomes 0 rather than -0.5.
                    score = Math.max(0.0f, score - 1);
                    setMarkNumber(score);
                }
            }
        });
        /** 输入框文字变化监听*/
        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // Empty text reports 0 for this sub-question, which the dialog's confirm check
                    // rejects.
                    score = Float.parseFloat(s.toString());
                } else {
                    score = 0.0f;
                }

                listener.onScoreChanged(question.getQuestionID(), ScoreUtil.toScoreValue(score));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached, so the starting score reaches the listener. The
        // value is converted by string concatenation, so 5.0 shows as "5.0".
        scoreEdit.setText("" + question.getScore());
    }


    /**
     * 设置分数
     *
     */
    private void setMarkNumber(float score) {
        // Guards a call made before initViews has looked up the field.
        if (scoreEdit != null) {
            scoreEdit.setText(ScoreUtil.toScoreText(score));
        }
    }
}
