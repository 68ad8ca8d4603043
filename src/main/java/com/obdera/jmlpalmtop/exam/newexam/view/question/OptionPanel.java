/*
 * Builds a vertical list of OptionItem rows for a choice question and marks which ones the user
 * picked. The static create methods pick the subclass from the question type. Callers then use
 * setOptions or populate, which clears the old rows, builds one row per Option, lets the subclass
 * hook onBindItem wire each row, binds the checked and wrong state, and applies the default large
 * text size. Selection changes leave the panel through the protected OptionCheckedListener field,
 * which subclasses call. The selectable flag decides whether touches reach the rows.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.homework.entity.Option;

import java.util.ArrayList;

/**
 * 选项面板 (单选，多选，判断题选项)
 */
public abstract class OptionPanel extends LinearLayout {

    /**
     * Read by subclasses when a row's check state changes; it may stay null, and SingleOptionPanel
     * then skips the callback.
     */
    protected OptionCheckedListener listener;
    // 是否精简选项样式
    private boolean compact = false;
    /**
     * Tag handed to every row at bind time; each populate call replaces it.
     */
    private String groupTag;
    /**
     * Rows in display order, matching the options list by index; the first populate creates the
     * list and later calls clear it rather than replace it.
     */
    private ArrayList<OptionItem> items;
    /**
     * Only setOptions changes this flag, so calling populate directly keeps the previous value.
     */
    private boolean selectable = true;


    public OptionPanel(Context context) {
        super(context);
        setBackgroundResource(R.color.transparent);
    }

    /**
     * Compact is set right after the base constructor and before any populate, so rows built later
     * get the compact style and a 1 px top margin instead of 5.
     */
    public OptionPanel(Context context, boolean compact) {
        this(context);
        this.compact = compact;
    }

    /**
     * Applies the pixel size to the rows already in items, so it is meant to run after populate
     * has created them.
     */
    public void setTextSize(int px) {
        for (OptionItem item : items) {
            item.setContentTextSize(px);
        }

    }

    /**
     * Chooses the panel class from the question type: single choice, multi choice or true/false;
     * any other type is logged and falls back to a single-choice panel.
     */
    public static OptionPanel create(Context context, int type) {
        if (ExamPartUtil.isSingleChoice(type)) {
            return new SingleOptionPanel(context);
        } else if (ExamPartUtil.isMultiChoice(type)) {
            return new MultiOptionGroup(context);
        } else if (ExamPartUtil.isTrueOrFalse(type)) {
            return new TrueOrFalseOptionPanel(context);
        } else {
            Logger.log("OptionPanel", "optionType = " + type);
        }
        return new SingleOptionPanel(context);
    }

    /**
     * Same dispatch as the two-argument create, passing compact through to whichever panel is
     * chosen.
     */
    public static OptionPanel create(Context context, int type, boolean compact) {

        if (ExamPartUtil.isSingleChoice(type)) {
            return new SingleOptionPanel(context, compact);
        } else if (ExamPartUtil.isMultiChoice(type)) {
            return new MultiOptionGroup(context, compact);
        } else if (ExamPartUtil.isTrueOrFalse(type)) {
            return new TrueOrFalseOptionPanel(context, compact);
        } else {
            Logger.log("OptionPanel", "optionType = " + type);
        }
        return new SingleOptionPanel(context, compact);
    }

    /**
     * Records whether rows may be touched, then rebuilds; analysisMode becomes populate's
     * isAnswered.
     */
    public void setOptions(ArrayList<Option> options, String groupTag, String userAnswer, String rightAnswer, boolean analysisMode,
                           boolean enabled) {
        this.selectable = enabled;
        populate(options, groupTag, userAnswer, rightAnswer, analysisMode);
    }

    /**
     * The first loop creates and adds the rows and calls onBindItem with indexes 0, 1, 2… before
     * any row holds data; the second loop then binds option i to row i.
     */
    public void populate(ArrayList<Option> options, String groupTag, String userAnswer, String rightAnswer, boolean isAnswered) {
        setOrientation(LinearLayout.VERTICAL);
        this.groupTag = groupTag;
        // Clearing both the child views and the items list keeps them in step when the panel is
        // reused for another question.
        removeAllViews();
        if (items != null) {
            items.clear();
        }
        int i = 0;
        // add option items
        for (Option picOption : options) {
            OptionItem item = new OptionItem(getContext(), compact);
            onBindItem(item, i++, isAnswered);
            if (items == null) {
                items = new ArrayList<OptionItem>();
            }
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (compact) {
                params.topMargin = 1;
            } else {
                params.topMargin = 5;
            }
            items.add(item);
            addView(item, params);
        }
        // bind options
        i = 0;
        for (OptionItem item : items) {
            Option picOption = options.get(i);
            // 是否选中
            boolean checked = false;
            // 是否选错
            boolean wrong = false;
            // An option is checked when its value appears anywhere in the user answer, e.g. "AC"
            // checks A and C; every checked option is flagged wrong when the whole answer differs
            // from rightAnswer, so with right answer "AB" both A and C are marked wrong.
            if (!StringUtils.isEmpty(userAnswer)) {
                if (userAnswer.contains(picOption.getValue())) {
                    checked = true;
                    if (!userAnswer.equals(rightAnswer)) {
                        wrong = true;
                    }
                }

            }
            // Answered rows show the checked and wrong marks; unanswered rows are bound plain and
            // then select() restores an earlier pick.
            if (isAnswered) {
                item.bindAnsweredOption(picOption, this.groupTag, checked, wrong);
            } else {
                item.bindOption(picOption, this.groupTag, checked);
            }
            if (!isAnswered && checked) {
                item.select();
            }
            i++;
        }
        // Runs last, so the rows created in this pass get the size from R.dimen.text_large.
        applyDefaultTextSize(getContext());
    }

    private void applyDefaultTextSize(Context context) {
        int px = context.getResources().getDimensionPixelSize(R.dimen.text_large);
        setTextSize(px);
    }

    public void setOptionPanelListener(OptionCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * Hook called once for each new row before it is bound; the base does nothing.
     */
    protected void onBindItem(OptionItem item, int index, boolean analysisMode) {
    }

    /**
     * 获取选项类型
     */
    public abstract String getOptionType();

    /**
     * Returns false while the panel is selectable, so touches reach the option items instead of
     * being taken by the panel; otherwise touches are kept from the items.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !selectable;
    }

    /**
     * Receives the chosen option's text and whether it is now checked.
     */
    public interface OptionCheckedListener {

        void onOptionChecked(String value, boolean isChecked);
    }
}
