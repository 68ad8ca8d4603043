/*
 * Checkable letter badge for one option, styled by question type and by whether the answer has
 * been revealed. Checking or toggling makes the text white when checked and the theme color
 * otherwise. Both bind methods store type and selection and redraw the background.
 * bindAnsweredOption also disables the button and turns on right/wrong styling. State restore
 * re-applies the bound selection as the check state.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;

/**
 * 选项按钮
 */
public class OptionItemButton extends CheckedTextView {
    private boolean selected = false;
    private boolean wrongAnswer = false;
    private boolean answerRevealed = false;
    private String questionType;

    public OptionItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OptionItemButton(Context context) {
        super(context);
        initView();
    }

    /**
     * Neither focusable nor clickable, so taps are left to the parent row.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= 17) {
            setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }
        setFocusable(false);
        setClickable(false);
    }

    @Override
    public void toggle() {
        super.toggle();
        updateTextColor(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateTextColor(checked);
    }

    private void updateTextColor(boolean checked) {
        if (checked) {
            setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            setTextColor(getContext().getResources().getColor(R.color.app_theme_color));
        }
    }

    /**
     * questionType must parse as an int. Single choice and true/false share one drawable set, and
     * every other type uses the multi set. Only a revealed, selected option gets white text with a
     * right or wrong background; all others get the default selector.
     */
    private void updateBackground() {
        if (ExamPartUtil.isSingleChoice(Integer.parseInt(questionType)) || ExamPartUtil.isTrueOrFalse(Integer.parseInt(questionType))) {
            if (answerRevealed && selected) {
                setTextColor(getContext().getResources().getColor(R.color.white));
                if (wrongAnswer) {
                    setBackgroundResource(R.drawable.bg_ques_option_single_wrong);
                } else {
                    setBackgroundResource(R.drawable.bg_ques_option_single_right);
                }
            } else {
                setTextColor(getContext().getResources().getColor(R.color.color_option_text));
                setBackgroundResource(R.drawable.selector_question_option_single);
            }
        } else {
            if (answerRevealed && selected) {
                setTextColor(getContext().getResources().getColor(R.color.white));
                if (wrongAnswer) {
                    setBackgroundResource(R.drawable.bg_ques_option_muli_wrong);
                } else {
                    setBackgroundResource(R.drawable.bg_ques_option_muli_right);
                }
            } else {
                setTextColor(getContext().getResources().getColor(R.color.color_option_text));
                setBackgroundResource(R.drawable.selector_question_option_muli);
            }
        }
    }

    private void setOptionText(String optionValue) {
        setText(optionValue);
    }

    /**
     * 绑定选项
     *
     * @param optionValue
     */
    public void bindOption(String optionValue, String quesType, boolean isEnabled, boolean selected) {
        // The text color set by updateBackground stays until the next setChecked or toggle
        // recolors it.
        this.questionType = quesType;
        this.selected = selected;
        updateBackground();
        setOptionText(optionValue);
        setEnabled(isEnabled);
    }

    /**
     * 作答后绑定选项
     *
     * @param optionValue,quesType,checked,wrong
     */
    public void bindAnsweredOption(String optionValue, String quesType, boolean selected, boolean wrong) {
        // answerRevealed is set only here, and only to true.
        this.questionType = quesType;
        this.answerRevealed = true;
        this.wrongAnswer = wrong;
        this.selected = selected;
        setEnabled(false);
        updateBackground();
        setOptionText(optionValue);
    }

    //恢复状态后重新应用绑定时的选中状态
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Replaces the restored check state with the selection from the last bind, then requests a
        // new layout.
        super.onRestoreInstanceState(state);
        setChecked(selected);
        requestLayout();
    }

}
