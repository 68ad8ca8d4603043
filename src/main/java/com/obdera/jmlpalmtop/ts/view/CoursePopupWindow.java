/*
 * A pop-up menu of the current course's teaching functions, one centred line per item, with the
 * stored selection shown in blue. setItems rebuilds the rows from the given list. Tapping a row
 * saves that item's id in AppSettings, closes the menu and calls open. open maps the id to a page
 * and passes along the course that CourseDetailStore currently holds. The highlight is read only
 * when setItems runs, so a new selection shows the next time the items are set.
 */
package com.obdera.jmlpalmtop.ts.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.course.ui.CwareActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqTeaActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.sign.SignRecordActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaExamActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeacherHomeworkActNew;
import com.obdera.jmlpalmtop.ts.activity.TeaPrepareCourseListActivity;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.bean.TeaCoursePopBean;
import com.obdera.jmlpalmtop.prepare.ui.ResourceAndActionBankAct;
import com.obdera.jmlpalmtop.ts.lesson.CourseDetailStore;
import com.obdera.jmlpalmtop.ts.lesson.SelectionKeys;

import java.util.List;

/**
 * 课程底部按钮弹出的菜单（CourseTabBinder）：一项一行；点一项记下选中项（SelectionKeys.popSelectedKey），
 * 打开当前课程（CourseDetailStore）的对应页面
 */
public class CoursePopupWindow extends PopupWindow {

    /**
     * Used both to build the rows and to start the chosen page, so the menu must not outlive it.
     */
    private final Activity activity;
    /**
     * Vertical container that is the popup's content; setItems clears and refills it, so calling
     * it twice does not duplicate rows.
     */
    private final LinearLayout itemLayout;

    public CoursePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        setContentView(itemLayout);
        // One fifth of the screen width, e.g. 1080 px wide gives a 216 px menu; the height follows
        // the rows.
        setWidth(activity.getResources().getDisplayMetrics().widthPixels / 5);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItems(List<TeaCoursePopBean> items) {
        itemLayout.removeAllViews();
        // An empty default matches no item id, so with nothing saved every row is drawn grey.
        String selected = AppSettings.getInstance().getString(SelectionKeys.popSelectedKey, "");
        float density = activity.getResources().getDisplayMetrics().density;
        for (final TeaCoursePopBean item : items) {
            TextView itemView = new TextView(activity);
            itemView.setText(item.name);
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextColor(item.id.equals(selected) ? Color.parseColor("#3D8FE8") : Color.parseColor("#333333"));
            // 12 dp above and below, converted to pixels: at density 3.0 that is 36 px each side.
            itemView.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is saved before open runs, so it is kept even when open starts no
                    // page.
                    AppSettings.getInstance().putString(SelectionKeys.popSelectedKey, item.id);
                    dismiss();
                    open(item.id);
                }
            });
            itemLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 打开一项的页面；任务在这个应用里还没有教师的页面，只记下选中项 */
    private void open(String id) {
        // May be null; the page is then started without the course extras.
        LessonListBean.LessonDetail course = CourseDetailStore.getCourseDetail();
        Intent intent;
        switch (id) {
            case "1":// 备课
                intent = new Intent(activity, TeaPrepareCourseListActivity.class);
                break;
            case "2":// 签到
                intent = new Intent(activity, SignRecordActivity.class);
                break;
            case "4":// 作业
                intent = new Intent(activity, TeacherHomeworkActNew.class);
                break;
            case "5":// 考试
                intent = new Intent(activity, TeaExamActivity.class);
                break;
            case "6":// 问答
                intent = new Intent(activity, FaqTeaActivity.class);
                break;
            case "7":// 视频课程
                intent = new Intent(activity, CwareActivity.class);
                break;
            // Both banks share one page: id "8" opens it with type "1" and "9" with type "2", and
            // it returns before the course extras are added.
            case "8":// 资源库
            case "9":// 活动库
                ResourceAndActionBankAct.start(activity, "8".equals(id) ? "1" : "2");
                return;
            // Any other id, such as "3", starts nothing; only the saved selection changes.
            default:
                return;
        }
        if (course != null) {
            intent.putExtra("courseID", course.courseID);
            intent.putExtra("cwareID", course.cwareId);
            intent.putExtra("cwID", course.cwId);
            intent.putExtra("cwName", course.cwName);
        }
        activity.startActivity(intent);
    }
}
