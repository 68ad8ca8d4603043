/*
 * Confirmation dialog shown before a student starts or resumes one homework. The button text
 * depends on isCache. Confirming passes the homework and isCache back to the listener and then
 * closes. Cancelling or touching outside only closes, with no callback.
 */
package com.obdera.jmlpalmtop.second.homework.student;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

/**
 * 学生开始/继续做一份作业前的确认框；取消只关闭，不回调
 */
public class StudentHomeworkDialog extends BaseDialog {

    private Homework homework;
    private boolean isCache;
    private OnHomeworkStartListener listener;

    public interface OnHomeworkStartListener {
        void onHomeworkStart(Homework homework, boolean isCache);
    }

    /**
     * The homework and listener are used in initView and must not be null. isCache decides both
     * the label and the value passed back.
     */
    public StudentHomeworkDialog(Context context, int theme, Homework homework, boolean isCache,
                                 OnHomeworkStartListener listener) {
        super(context, theme);
        this.homework = homework;
        this.isCache = isCache;
        this.listener = listener;
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.view_homework_student_dialog);
    }

    @Override
    public void initView() {
        // Stretches the window to full screen, so the layout itself controls where the visible box
        // sits.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        TextView sure = (TextView) findViewById(R.id.sure_tv);
        // 有保存的作答记录时为继续作答
        sure.setText(isCache ? "继续作答" : "开始作答");
        ((TextView) findViewById(R.id.title)).setText(homework.getWorkName());
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the listener can act on the homework while
                // the dialog still exists.
                listener.onHomeworkStart(homework, isCache);
                dismiss();
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An outside touch dismisses the dialog like cancel does and never calls the listener.
        setCanceledOnTouchOutside(true);
    }
}
