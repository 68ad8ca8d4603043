/*
 * One answer option row: an OptionItemButton with the option letter beside a CommonContentView
 * with the option text. The row intercepts all touches, so taps land on its own click listener,
 * which setEnabled installs or removes. A tap toggles the button, recolors the row at once, and
 * reports the new state to the OnCheckStateChangeListener 50 ms later. Simple mode hides the
 * button and puts the letter in front of the text. Both bind methods pass letter, type and
 * selection to the button and set the content.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.question;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

/**
 * 选项控件
 */
public class OptionItem extends LinearLayout {
    private CommonContentView contentView;
    protected OnCheckStateChangeListener checkStateListener;
    private OptionItemButton optionButton;
    /**
     * Must be set before initView runs. Only the boolean constructor sets it, so rows inflated
     * from XML are never in simple mode.
     */
    private boolean simpleMode = false;


    public OptionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OptionItem(Context context, boolean simple) {
        super(context);
        simpleMode = simple;
        initView();
    }

    /**
     * Checks the button and highlights the row without notifying the listener.
     */
    public void select() {
        optionButton.setChecked(true);
        updateSelectedBackground(isOptionChecked());
    }

    public String getOptionButtonText() {
        return optionButton.getText().toString();
    }


    /**
     * setEnabled(true) has to come after optionButton is found, because setEnabled uses it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_question_option, this);
        optionButton = (OptionItemButton) findViewById(R.id.option_button);
        contentView = (CommonContentView) findViewById(R.id.option_value);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.option_item_selector);
        //添加换肤
        this.setTag("skin:common_btn_gray_selector:background");
        // Simple mode uses 1 px padding and no letter button; normal mode uses 5 px padding.
        if (simpleMode) {
            setPadding(1, 1, 1, 1);
            optionButton.setVisibility(View.GONE);
            contentView.setSimpleMode(simpleMode);
        } else {
            setPadding(5, 5, 5, 5);//设置内边距为5
            optionButton.setVisibility(View.VISIBLE);
        }
        setEnabled(true);
        //添加换肤
        contentView.setTextColorValue(R.color.do_ques_black_2);
        contentView.setTextTagValue("skin:do_ques_black_2:textColor");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        optionButton.setEnabled(enabled);
        if (enabled) {
            // The click listener exists only while the row is enabled. A tap does nothing when
            // ModelApplication.mobileNo equals "F".
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!"F".equals(ModelApplication.mobileNo)) {
                        optionButton.toggle();
                        // The listener runs 50 ms later on a Handler bound to the calling thread's
                        // looper, while the background updates right away. checkStateListener is
                        // read when the delayed task runs.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkStateListener.onCheckStateChanged(optionButton.isChecked());
                            }
                        }, 50);
                        updateSelectedBackground(isOptionChecked());
                    }
                }
            });
        } else {
            // Clearing the listeners on both this row and its content view leaves taps with no
            // effect.
            setOnClickListener(null);
            contentView.setOnClickListener(null);
        }
    }

    /**
     * Both branches use the same text color; only the row background changes, between the
     * highlight color and transparent.
     */
    private void updateSelectedBackground(boolean selected) {
        if (selected) {
            contentView.setTextColorValue(R.color.do_ques_black_2);
            setBackgroundColor(getContext().getResources().getColor(R.color.option_selected_item_color));
        } else {
            contentView.setTextColorValue(R.color.do_ques_black_2);
            setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        }
    }

    public void setContentTextSize(int textSize) {

        contentView.setContentTextSize(textSize);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        return super.dispatchTouchEvent(event);
    }

    /**
     * 绑定选项
     *
     * @param option
     */
    public void bindOption(Option option, String quesType, boolean selected) {
        // The button is always bound as enabled here.
        optionButton.bindOption(option.getValue(), quesType, true, selected);
        if (simpleMode) {
            // In simple mode the text reads like "A、text", since no letter button is visible.
            contentView.setContent(option.getValue() + "、" + option.getOption());
        } else {
            contentView.setContent(option.getOption());
        }
        // Only turns the highlight on; an unselected bind leaves the current background as it is.
        if (selected) {
            updateSelectedBackground(true);
        }
    }

    /**
     * 作答后绑定选项
     *
     * @param option 选项
     */
    public void bindAnsweredOption(Option option, String quesType, boolean selected, boolean wrong) {
        // The button disables itself; this row's own enabled state is left to callers.
        optionButton.bindAnsweredOption(option.getValue(), quesType, selected, wrong);
        if (simpleMode) {
            contentView.setContent(option.getValue() + "、" + option.getOption());
        } else {
            contentView.setContent(option.getOption());
        }
        if (selected) {
            updateSelectedBackground(true);
        }

    }

    public CommonContentView getContentView() {
        return contentView;
    }

    public boolean isOptionChecked() {
        return optionButton.isChecked();
    }

    /**
     * Sets the state and the background together without notifying the listener.
     */
    public final void setChecked(boolean checked) {
        optionButton.setChecked(checked);
        updateSelectedBackground(checked);
    }

    /**
     * Always true, so no touch reaches the option button or the content view; the row handles
     * every tap itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setOnCheckStateChangeListener(OnCheckStateChangeListener listener) {
        this.checkStateListener = listener;
    }

    public interface OnCheckStateChangeListener {
        void onCheckStateChanged(boolean checked);

    }
}
