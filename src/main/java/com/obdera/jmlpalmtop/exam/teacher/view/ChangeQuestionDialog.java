/*
 * Centered full-width dialog offering two question-change options plus a close button. Picking an
 * option dismisses the dialog and then reports 1 or 2 to the listener given at construction. The
 * close button only dismisses. Back presses and outside touches are disabled, so these three
 * controls are the only ways to close it.
 */
package com.obdera.jmlpalmtop.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.jmlpalmtop.R;

/**
 * 更换题目弹窗
 */
public class ChangeQuestionDialog extends Dialog{
    private RelativeLayout firstOption;
    private RelativeLayout secondOption;
    private ImageView closeButton;
    private OnQuestionChosenListener listener;

    /**
     * The listener is invoked without a null check when an option is tapped, so a non-null one
     * must be passed.
     */
    public ChangeQuestionDialog(Context context,OnQuestionChosenListener l) {
        super(context, R.style.commonDialogStyle);
        this.listener = l;
    }

    /**
     * 选项回调
     */
    public interface OnQuestionChosenListener {
        void onQuestionSelected(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_change_question);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width fills the screen and height follows the content. This runs after setContentView,
        // so the window already holds the layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstOption = (RelativeLayout) findViewById(R.id.tv_first);
        secondOption = (RelativeLayout) findViewById(R.id.tv_second);
        closeButton = (ImageView) findViewById(R.id.image_close);
        /** 第一个选项*/
        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Option numbers are 1-based: the first option reports 1 and the second reports 2.
                listener.onQuestionSelected(1);
            }
        });
        /**第二个选项*/
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onQuestionSelected(2);
            }
        });
        /**关闭按钮*/
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the listener, so the caller gets no notice of a dismissal
                // through this button.
                dismiss();
            }
        });
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
}
