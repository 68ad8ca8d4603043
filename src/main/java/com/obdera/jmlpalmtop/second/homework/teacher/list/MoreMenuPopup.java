/*
 * Builds a popup menu for one homework item with four rows: edit, copy, publish and delete. Each
 * row dismisses the popup and then forwards the item's ids to the listener. Copy and delete pass
 * workID and paperID as they are. Edit and publish put workID and paperID into parameters named
 * cwareID and chapterID. The popup is focusable and outside-touchable over a transparent
 * background, so a tap outside closes it.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.second.module.TeacherHomeworkListBean;

/**
 * desc: 一份作业的更多操作：编辑、复制到其他班级、发布、删除。
 * 传给监听的 cwareID、chapterID 两处放的是这份作业的 workID 与 paperID（页面按此去复制、发布、删除）。
 */
public class MoreMenuPopup extends PopupWindow {

    public MoreMenuPopup(Activity activity, final TeacherHomeworkListBean.HomeworkItem item, final String cwareID,
                         final String exposeScale, final MoreMenuListener listener) {
        super(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        addItem(menu, "编辑", new Runnable() {
            @Override
            public void run() {
                // 有学生交了作业（已交人数不为 0）时为 1
                int isFinishDetail = exposeScale != null && !exposeScale.startsWith("0/") ? 1 : 0;
                // The cwareID string from the caller becomes 0 here when it is not a plain
                // integer.
                listener.onEdit(item, exposeScale, toInt(cwareID), item.getWorkID(), item.getPaperID(),
                        isFinishDetail, item.getClassName());
            }
        });
        addItem(menu, "复制", new Runnable() {
            @Override
            public void run() {
                listener.onCopy(item.getWorkID(), item.getPaperID(), item.getClassName());
            }
        });
        addItem(menu, "发布", new Runnable() {
            @Override
            public void run() {
                // The work id fills the cwareID parameter and the paper id fills both chapterID
                // and paperID.
                listener.onSend(item, item.getWorkID(), item.getPaperID(), item.getPaperID(), item.getClassName());
            }
        });
        addItem(menu, "删除", new Runnable() {
            @Override
            public void run() {
                listener.onDelete(item.getWorkID(), item.getPaperID());
            }
        });
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is needed for outside taps to dismiss a PopupWindow on older
        // Android versions; a transparent one keeps the menu's white rows as the only visible
        // part.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addItem(LinearLayout menu, String text, final Runnable action) {
        TextView view = new TextView(menu.getContext());
        view.setText(text);
        view.setTextSize(15);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * menu.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the popup is already closed when the action opens a
                // dialog or starts a request.
                dismiss();
                action.run();
            }
        });
        menu.addView(view);
    }

    /**
     * Any non-integer text gives 0, and so does null, since Integer.parseInt throws
     * NumberFormatException for it.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface MoreMenuListener {
        void onEdit(TeacherHomeworkListBean.HomeworkItem item, String exposeScale, int cwareID,
                    int chapterID, int paperID, int isFinishDetail, String className);

        void onCopy(int workId, int paperId, String className);

        void onSend(TeacherHomeworkListBean.HomeworkItem item, int cwareID, int chapterID, int paperID, String className);

        void onDelete(int workId, int paperId);
    }
}
