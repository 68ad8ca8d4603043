/*
 * Lets a teacher change the score of one question, or of each sub-question of a parent question,
 * and returns the edited scores on confirm. loadScores fills two maps keyed by question ID:
 * scores, which every edit writes into, and originalScores, the untouched baseline. A plain
 * question uses one input with +/- buttons. A parent question gets one ScoreItemView per child,
 * and each child change rewrites the parent's entry with the children's sum. Confirm rejects any
 * zero score and then an unchanged map. Otherwise it dismisses and passes the live map to the
 * listener.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.second.module.ExamQuestionsBean;
import com.obdera.jmlpalmtop.util.ScoreUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 修改题目分数的弹窗
 */
public class ModifyScoreDialog extends Dialog {
    private ImageView reduceButton, addButton;
    private DecimalEditText scoreEdit;
    private TextView cancelButton, confirmButton;
    /**
     * Mirrors the number in scoreEdit. The text watcher keeps it in step with typed text, and the
     * +/- buttons change it and then write it back as text.
     */
    private float currentScore = 0.0f;
    private ExamQuestionsBean.QuestionListBean question;
    private LinearLayout addContainer, modifyContainer;
    private RelativeLayout totalScoreLayout;
    private CheckBox checkBox;
    private TextView totalScoreText;
    /**
     * Working scores by question ID. Insertion order is the parent first, then children in list
     * order, and this same map object is handed to the listener.
     */
    private LinkedHashMap<Integer, Float> scores = new LinkedHashMap<>();
    private LinkedHashMap<Integer, Float> originalScores = new LinkedHashMap<>();
    /**
     * ID of the question the dialog was opened for. In the parent case its entry holds the
     * children's total and is skipped when summing.
     */
    private int currentQuestionId = 0;
    private boolean hasZeroScore = false;
    private boolean hasChanged = false;
    /**
     * Label number of the child being added. A child whose show-serial-number is 0 falls back to
     * its 1-based position, so the third such child is labeled 3.
     */
    private int serialNum = 0;

    public interface OnScoreModifiedListener {
        void onScoreModified(LinkedHashMap<Integer, Float> scores, String checkboxState);
    }

    private OnScoreModifiedListener listener;
    private Context context;

    public ModifyScoreDialog(Context context, ExamQuestionsBean.QuestionListBean question, OnScoreModifiedListener l) {
        super(context, R.style.commonDialogStyle);
        this.listener = l;
        this.question = question;
        this.context = context;
        // The maps are filled here, before onCreate, so the text watchers set up later overwrite
        // entries that already exist.
        loadScores();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_modify_score);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        reduceButton = (ImageView) findViewById(R.id.iv_reduce);
        scoreEdit = (DecimalEditText) findViewById(R.id.et_mark_number);
        addButton = (ImageView) findViewById(R.id.iv_add);
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        confirmButton = (TextView) findViewById(R.id.tv_confim);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        addContainer = (LinearLayout) findViewById(R.id.linear_add);
        modifyContainer = (LinearLayout) findViewById(R.id.linear_modify);
        totalScoreLayout = (RelativeLayout) findViewById(R.id.real_allScore);
        totalScoreText = (TextView) findViewById(R.id.tv_allScore);

        /** 修改分数的输入框，输入框的监听 */
        scoreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as 0, which the confirm check then rejects. Any other text
                // is parsed as a float and stored for this question through
                // ScoreUtil.toScoreValue.
                if (!TextUtils.isEmpty(s.toString())) {
                    currentScore = Float.parseFloat(s.toString());
                } else {
                    currentScore = 0.0f;
                }
                scores.put(question.getQuestionID(), ScoreUtil.toScoreValue(currentScore));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /** 判断当前是不是大题*/
        boolean isParentQuestion = question.isParentQuestion();
        if (isParentQuestion) {
            addContainer.setVisibility(View.VISIBLE);
            modifyContainer.setVisibility(View.GONE);
            totalScoreLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            /** 动态添加小题的item*/
            for (int i = 0; i < question.getChildrenQuestion().size(); i++) {
                ExamQuestionsBean.QuestionListBean questionListBean = question.getChildrenQuestion().get(i);
                if (questionListBean.getShowSerialNum() == 0) {
                    serialNum = i + 1;
                } else {
                    serialNum = questionListBean.getShowSerialNum();
                }
                ScoreItemView itemView = new ScoreItemView(context, serialNum, questionListBean, new ScoreItemView.OnSubScoreChangedListener() {
                    @Override
                    public void onScoreChanged(int questionId, float score) {
                        // Sums every entry except the parent's own, so the parent's previous total
                        // is never counted twice. For example, children at 2 and 3.5 give a total
                        // of 5.5 before ScoreUtil.round, which becomes both the parent's entry and
                        // the label.
                        scores.put(questionId, score);
                        double total = 0;
                        for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
                            if (currentQuestionId != entry.getKey()) {
                                total = ScoreUtil.add(total, entry.getValue());
                            }
                        }
                        total = ScoreUtil.round(total);
                        scores.put(currentQuestionId, (float) total);
                        totalScoreText.setText(ScoreUtil.toTotalText(total));
                    }
                });
                // Each child's constructor sets its initial text, which fires this callback, so
                // the total label is filled as soon as the first child is built.
                addContainer.addView(itemView);
            }

        } else {
            totalScoreLayout.setVisibility(View.GONE);
            addContainer.setVisibility(View.GONE);
            modifyContainer.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);

            // Setting the text fires the watcher above, which loads currentScore and the scores
            // entry from the question's stored score.
            scoreEdit.setText(ScoreUtil.toScoreText(question.getScore()));
        }

        /** 取消按钮*/
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /** 确认按钮*/
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are reset on each tap, so an earlier rejected attempt does not affect
                // this one.
                hasZeroScore = false;
                hasChanged = false;

                for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
                    // Unboxes the Float and compares it with 0, so the parent total and every
                    // child score must all be non-zero.
                    if (entry.getValue() == 0) {
                        hasZeroScore = true;
                        break;
                    }
                }
                if (!hasZeroScore) {
                    for (Map.Entry<Integer, Float> entry :
                            scores.entrySet()) {
                        // Every key in scores was also put into originalScores by loadScores, so
                        // each lookup finds its baseline value.
                        if (originalScores.get(entry.getKey()).floatValue() != entry.getValue().floatValue()) {
                            hasChanged = true;
                            break;
                        }

                    }
                    if (hasChanged) {
                        // The dialog is dismissed before the listener runs. The checkbox state is
                        // sent as the string "1" when ticked and "0" otherwise.
                        dismiss();
                        listener.onScoreModified(scores, checkBox.isChecked() ? "1" : "0");
                    } else {
                        ToastUtil.show(context, "未修改分数");
                    }

                } else {
                    ToastUtil.show(context, "分数不能为0");
                }

            }
        });
        //点击减号
        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps down only while at least 1 remains, so the button never makes the score
                // negative. From 0.5 it does nothing.
                if (currentScore >= 1) {
                    currentScore--;
                    setScoreText(currentScore);
                }
            }
        });
        //点击加号
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied here. setScoreText rewrites the field, and the watcher
                // then stores the new value.
                currentScore++;
                setScoreText(currentScore);
            }
        });

    }

    /**
     * 加载分数
     */
    private void loadScores() {
        // The parent question's ID becomes the key that the child-sum callback skips and
        // overwrites.
        currentQuestionId = question.getQuestionID();
        scores.put(question.getQuestionID(), question.getScore());
        originalScores.put(question.getQuestionID(), question.getScore());
        // Children are loaded only for a parent question, so a plain question's maps hold exactly
        // one entry.
        if (question.isParentQuestion()) {
            for (int i = 0; i < question.getChildrenQuestion().size(); i++) {
                ExamQuestionsBean.QuestionListBean childItem = question.getChildrenQuestion().get(i);
                scores.put(childItem.getQuestionID(), childItem.getScore());
                originalScores.put(childItem.getQuestionID(), childItem.getScore());
            }
        }
    }

    /**
     * 设置分数
     *
     * @param score 分数
     */
    private void setScoreText(float score) {
        // Guards calls made before onCreate has looked up the field.
        if (scoreEdit != null) {
            scoreEdit.setText(ScoreUtil.toScoreText(score));
        }
    }
}
