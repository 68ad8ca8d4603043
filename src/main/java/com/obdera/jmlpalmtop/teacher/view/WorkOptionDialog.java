/*
 * Builds a bottom-anchored, full-width option sheet in code for one work. It has a grey title row
 * with the work name, then copy, publish, edit-settings, delete and cancel rows. item() creates
 * each row and, when given an action, a click handler that closes the dialog and then runs that
 * action. As a result, each listener method is reached only through its own row.
 */
package com.obdera.jmlpalmtop.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;

/**
 * 老师作业列表的“更多”：底部弹出，复制、发布、改发布设置、删除这份作业；点一项先关闭再回调
 */
public class WorkOptionDialog extends Dialog {

    /**
     * Read only in onCreate, for the title text and for choosing the publish label by flag.
     */
    private final TeacherHomeworkBean.Work work;
    private final OnWorkOptionListener listener;

    public interface OnWorkOptionListener {
        void onCopy();

        void onPublish();

        void onEdit();

        void onDelete();
    }

    public WorkOptionDialog(Context context, TeacherHomeworkBean.Work work, OnWorkOptionListener listener) {
        super(context);
        this.work = work;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window feature requests after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A null action makes the title row not clickable.
        root.addView(item(work.workName, Color.parseColor("#999999"), null));
        root.addView(item("复制作业", Color.parseColor("#333333"), new Runnable() {
            public void run() {
                listener.onCopy();
            }
        }));
        // 未发布的作业去编辑页发布，已发布的重新选时间发布
        root.addView(item(work.flag == 0 ? "编辑并发布" : "重新发布", Color.parseColor("#333333"), new Runnable() {
            public void run() {
                listener.onPublish();
            }
        }));
        root.addView(item("修改发布设置", Color.parseColor("#333333"), new Runnable() {
            public void run() {
                listener.onEdit();
            }
        }));
        root.addView(item("删除作业", Color.parseColor("#F25C4D"), new Runnable() {
            public void run() {
                listener.onDelete();
            }
        }));
        // An empty action still gets the click handler, so tapping Cancel just dismisses the
        // dialog.
        root.addView(item("取消", Color.parseColor("#333333"), new Runnable() {
            public void run() {
            }
        }));
        setContentView(root);
        // Width MATCH_PARENT plus bottom gravity stretch the sheet across the bottom edge of the
        // screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    private TextView item(String text, int color, final Runnable action) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Converts 14dp to pixels, truncated: density 1.5 gives 21 and density 3 gives 42.
        int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        if (action != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    action.run();
                }
            });
        }
        return view;
    }
}
