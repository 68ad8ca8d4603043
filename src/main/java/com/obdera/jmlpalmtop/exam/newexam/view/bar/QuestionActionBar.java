/*
 * Builds seven equal-weight text buttons in one row and forwards each click to an
 * ActionBarCallback. Layouts differ only in which buttons are visible: every preset method goes
 * through show, and GONE buttons give up their weight so the rest share the width. The collected
 * flag is display state only; clicking collect calls the callback and changes nothing until
 * setCollected is called.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 做题页底部操作栏：收藏、解析、笔记、答题卡、计算器、设置、删除。
 * 各做题场景（考试作答、解析、练习、作业、随堂测…）显示不同的按钮组合。
 */
public class QuestionActionBar extends LinearLayout {

    private TextView collectView;
    private TextView analysisView;
    private TextView noteView;
    private TextView cardView;
    private TextView calcView;
    private TextView settingsView;
    private TextView deleteView;
    private ActionBarCallback callback;
    /**
     * Mirrors the collect label and is set only through setCollected.
     */
    private boolean collected;

    public QuestionActionBar(Context context) {
        super(context);
        init();
    }

    public QuestionActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#FAFAFA"));
        collectView = newButton("收藏", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before a callback is set are ignored; every button checks this.
                if (callback != null) {
                    callback.onCollectClick();
                }
            }
        });
        analysisView = newButton("解析", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 解析 button calls onAnswerCardClick, which the interface documents as showing
                // or hiding the analysis.
                if (callback != null) {
                    callback.onAnswerCardClick();
                }
            }
        });
        noteView = newButton("笔记", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onNoteClick();
                }
            }
        });
        cardView = newButton("答题卡", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 答题卡 button calls onRedoClick, which the interface documents as opening the
                // answer card.
                if (callback != null) {
                    callback.onRedoClick();
                }
            }
        });
        calcView = newButton("计算器", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCalcClick();
                }
            }
        });
        settingsView = newButton("设置", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSettingsClick();
                }
            }
        });
        deleteView = newButton("删除", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteClick();
                }
            }
        });
        // A new bar starts in the exam-answer layout until another preset is applied.
        showAnswerBar();
    }

    private TextView newButton(String text, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setPadding(0, 30, 0, 30);
        view.setOnClickListener(listener);
        // Buttons are added in creation order, which fixes their left-to-right order; width 0 with
        // weight 1 splits the row evenly.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setQuestionActionBarCallback(ActionBarCallback callback) {
        this.callback = callback;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
        collectView.setText(collected ? "已收藏" : "收藏");
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * Arguments follow the button order: collect, analysis, note, card, calc, settings, delete.
     */
    private void show(boolean collect, boolean analysis, boolean note, boolean card, boolean calc,
                      boolean settings, boolean delete) {
        collectView.setVisibility(collect ? VISIBLE : GONE);
        analysisView.setVisibility(analysis ? VISIBLE : GONE);
        noteView.setVisibility(note ? VISIBLE : GONE);
        cardView.setVisibility(card ? VISIBLE : GONE);
        calcView.setVisibility(calc ? VISIBLE : GONE);
        settingsView.setVisibility(settings ? VISIBLE : GONE);
        deleteView.setVisibility(delete ? VISIBLE : GONE);
    }

    /** 考试作答 */
    public void showAnswerBar() {
        // Collect, card and calc; showHomeworkBar shows the same set.
        show(true, false, false, true, true, false, false);
    }

    /** 考试解析 */
    public void showSolutionBar() {
        // Collect, analysis, note and calc, the same set as the practice, mock and point-test
        // solution bars.
        show(true, true, true, false, true, false, false);
    }

    /** 章节练习作答：可切换考试/背题模式 */
    public void showPracticeAnswerBar() {
        // Adds settings to the answer set; showMockAnswerBar and showExamModeBar are identical to
        // this.
        show(true, false, false, true, true, true, false);
    }

    public void showPracticeSolutionBar() {
        show(true, true, true, false, true, false, false);
    }

    /** 模拟练习作答 */
    public void showMockAnswerBar() {
        show(true, false, false, true, true, true, false);
    }

    public void showMockSolutionBar() {
        show(true, true, true, false, true, false, false);
    }

    /** 知识点测试作答（没有答题卡） */
    public void showPointTestAnswerBar() {
        // Only collect and calc.
        show(true, false, false, false, true, false, false);
    }

    public void showPointTestSolutionBar() {
        show(true, true, true, false, true, false, false);
    }

    /** 随堂测作答 */
    public void showTaskAnswerBar() {
        // Card and calc only, with no collect button.
        show(false, false, false, true, true, false, false);
    }

    public void showTaskSolutionBar() {
        // Analysis and calc only, without collect or note.
        show(false, true, false, false, true, false, false);
    }

    /** 作业 */
    public void showHomeworkBar() {
        show(true, false, false, true, true, false, false);
    }

    /** 考试模式：作答后看答题卡 */
    public void showExamModeBar() {
        show(true, false, false, true, true, true, false);
    }

    /** 背题模式：直接看解析 */
    public void showReciteModeBar() {
        // The solution set plus settings, so the mode can be switched back.
        show(true, true, true, false, true, true, false);
    }

    /**
     * The last three methods have empty Java 8 default bodies, so implementers override only the
     * ones whose buttons their layout shows.
     */
    public interface ActionBarCallback {
        void onCollectClick();

        /** 显示/隐藏解析 */
        void onAnswerCardClick();

        /** 相关答疑 */
        void onNoteClick();

        void onCalcClick();

        /** 打开答题卡（只看解析的页面没有） */
        default void onRedoClick() {
        }

        /** 做题设置（考试/背题模式） */
        default void onSettingsClick() {
        }

        /** 删除（错题、收藏） */
        default void onDeleteClick() {
        }
    }
}
