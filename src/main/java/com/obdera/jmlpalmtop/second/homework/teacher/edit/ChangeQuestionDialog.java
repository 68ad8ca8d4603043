/*
 * Confirmation dialog for swapping a question. It keeps the part index, question index and
 * question id given to its constructor and, when the user confirms, passes them back unchanged
 * through ChangeConfirmListener before closing. Cancel or a touch outside only closes it. The
 * window is full screen and centred, and the button listeners are attached in initWindow, which
 * relies on initContentView having already set the layout.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.jmlpalmtop.R;

/**
 * 换下道题目确认框
 */

public class ChangeQuestionDialog extends com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog {
    private android.view.View.OnClickListener clickListener;
    private ChangeConfirmListener callback;
    private int partIndex;
    private int questionIndex;
    private int questionId;

    public interface ChangeConfirmListener {
        void onChangeConfirmed(int partIdx, int questionIdx, int questionId);
    }

    public ChangeQuestionDialog(Context context, int themeResId, int curPartIdx, int curQuestionIdx, int questionId, ChangeConfirmListener listener) {
        super(context, themeResId);
        // One listener serves both buttons and branches on the clicked view id; any other id is
        // ignored.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cancel_tv:
                        dismiss();
                        break;
                    case R.id.sure_tv:
                        onSureClicked();
                        break;
                }
            }
        };

        this.partIndex = curPartIdx;
        this.questionIndex = curQuestionIdx;
        this.questionId = questionId;
        this.callback = listener;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.view_change_question_dialog);
    }

    @Override
    public void initWindow() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // findViewById here only finds the buttons if setContentView has already run in
        // initContentView.
        bindClickListeners();
        this.setCanceledOnTouchOutside(true);
    }

    private void bindClickListeners() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
    }
    //点击确定事件
    private void onSureClicked() {
        // callback must be non-null; it runs before dismiss, so it executes while the dialog is
        // still showing.
        callback.onChangeConfirmed(partIndex, questionIndex, questionId);
        dismiss();
    }
}
