/*
 * Shows a dialog where the teacher ticks one or more target classes for copying a homework, then
 * hands the chosen class ids to a listener as one comma-separated string. The constructor only
 * stores its arguments. onCreate builds the whole layout in code, adding one check box per classes
 * entry and remembering each box in boxes. The confirm button later reads those boxes back. The
 * dialog is dismissed before the listener runs, so the listener always sees it already closed.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 把一份作业复制到其他班级：列出可选的班级（{classID, className}），至少选一个，确定后把选中的
 * 班级 id 用逗号连起来交给监听。workId、paperId 原样交回（页面放的是作业的 workID 与 paperID）。
 */
public class CopyHomeworkDialog extends Dialog {

    private final int courseItem;
    private final int workId;
    private final int paperId;
    /**
     * Each entry is read as {id, display name}: index 0 becomes the check box tag and index 1 its
     * label, so every array needs at least two elements or onCreate throws
     * ArrayIndexOutOfBoundsException.
     */
    private final ArrayList<String[]> classes;
    private final CopyHomeworkListener listener;
    /**
     * Filled in onCreate in the same order as classes; the confirm handler walks it to collect the
     * checked ids, so the joined string follows the list order, not the order of ticking.
     */
    private final List<CheckBox> boxes = new ArrayList<>();

    public CopyHomeworkDialog(Activity activity, int theme, int courseItem, int workId, int paperId,
                              ArrayList<String[]> classes, CopyHomeworkListener listener) {
        super(activity, theme);
        this.courseItem = courseItem;
        this.workId = workId;
        this.paperId = paperId;
        this.classes = classes;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels with the screen density and truncates; a density of 2.0 gives
        // 32 px of padding on each side.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getContext());
        title.setText("复制作业到班级");
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#333333"));
        root.addView(title);
        for (String[] clazz : classes) {
            CheckBox box = new CheckBox(getContext());
            box.setText(clazz[1]);
            // The id rides on the box as its tag so the confirm handler can read it back without a
            // parallel list.
            box.setTag(clazz[0]);
            boxes.add(box);
            root.addView(box);
        }
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.RIGHT);
        TextView cancel = button("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sure = button("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the first and third boxes gives "idA,idC": a comma is added only once
                // the string already holds an id, so there is no leading or trailing comma.
                String classIds = "";
                for (CheckBox box : boxes) {
                    if (box.isChecked()) {
                        classIds += (classIds.isEmpty() ? "" : ",") + box.getTag();
                    }
                }
                // With nothing ticked the dialog stays open and only shows a toast, so the
                // listener never gets an empty id string.
                if (classIds.isEmpty()) {
                    ToastUtil.show(getContext(), "请选择要复制到的班级");
                    return;
                }
                dismiss();
                listener.onCopy(workId, paperId, classIds);
            }
        });
        buttons.addView(cancel);
        buttons.addView(sure);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Makes a flat text button; its left padding is twice the other sides, which spaces the two
     * buttons apart in the right-aligned row.
     */
    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(15);
        view.setTextColor(Color.parseColor("#2A8CF0"));
        int padding = (int) (10 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding, padding);
        return view;
    }

    /**
     * Gets workId and paperId exactly as given to the constructor, plus the comma-separated class
     * ids.
     */
    public interface CopyHomeworkListener {
        void onCopy(int workId, int paperId, String classID);
    }
}
