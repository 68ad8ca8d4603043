/*
 * Wires a five-button bottom bar and remembers the last tapped button under
 * SelectionKeys.bottomSelectedKey as "1" to "5". On bind the stored value is turned into a button
 * index to restore the highlight. Buttons one, two and four each select themselves, persist their
 * key and show one popup per bind with a menu from buildPopItems. The third button opens
 * TeaGoLessonActivity and the fifth opens TeaCourseProcessActivity from the detail in
 * CourseDetailStore. The third and fifth buttons also clear SelectionKeys.popSelectedKey. The
 * static popupWindow refers to whichever popup was shown last.
 */
package com.obdera.jmlpalmtop.ts.lesson;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.activity.ActivityStack;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.teacher.activity.TeaCourseProcessActivity;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.bean.TeaCoursePopBean;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;
import com.obdera.jmlpalmtop.ts.view.CoursePopupWindow;
import com.analytics.event.EventStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程底部tab按钮与弹窗点击事件的绑定工具类
 */
public class CourseTabBinder {
    /**
     * 公共弹窗
     */
    public static CoursePopupWindow popupWindow;

    /**
     * Restores the stored bottom-tab selection and binds all five tabs. Each call builds its own
     * popup, which is placed in the shared static popupWindow when one of its tabs is tapped.
     */
    public static void bindCourseTabs(View rootView, final Activity activity) {
        // An empty value or anything other than "1" to "5" maps to index -1, which clears all five
        // buttons.
        String selectedKey = AppSettings.getInstance().getString(SelectionKeys.bottomSelectedKey, "");
        final TextView tvFirst = (TextView) rootView.findViewById(R.id.tv_course_first);
        final TextView tvSecond = (TextView) rootView.findViewById(R.id.tv_course_second);
        final ImageView tvThird = (ImageView) rootView.findViewById(R.id.tv_course_third);
        final TextView tvForth = (TextView) rootView.findViewById(R.id.tv_course_forth);
        final TextView tvFive = (TextView) rootView.findViewById(R.id.tv_course_five);

        // 根据保存的选中项恢复底部按钮状态
        int currentPosition;
        switch (selectedKey) {
            case "1":
                currentPosition = 0;
                break;

            case "2":
                currentPosition = 1;
                break;

            case "3":
                currentPosition = 2;
                break;

            case "4":
                currentPosition = 3;
                break;

            case "5":
                currentPosition = 4;
                break;

            default:
                currentPosition = -1;
                break;

        }

        // Only index 2 and the default case set all five states explicitly; indexes 0, 1, 3 and 4
        // set just their own button and leave the others as they are. For example, a stored "4"
        // gives index 3, which selects tvForth.
        switch (currentPosition) {
            case 0:
                tvFirst.setSelected(true);
                break;

            case 1:
                tvSecond.setSelected(true);
                break;

            case 2:
                tvFirst.setSelected(false);
                tvSecond.setSelected(false);
                tvThird.setSelected(true);
                tvForth.setSelected(false);
                tvFive.setSelected(false);
                break;

            case 3:
                tvForth.setSelected(true);
                break;

            case 4:
                tvFive.setSelected(true);
                break;

            default:
                tvFirst.setSelected(false);
                tvSecond.setSelected(false);
                tvThird.setSelected(false);
                tvForth.setSelected(false);
                tvFive.setSelected(false);
                break;

        }

        // One popup is created per bind and reused by buttons one, two and four, which only swap
        // its items and its position before showing it.
        final CoursePopupWindow popup = new CoursePopupWindow(activity);
        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFirst.setSelected(true);
                tvSecond.setSelected(false);
                tvThird.setSelected(false);
                tvForth.setSelected(false);
                tvFive.setSelected(false);

                // The key is saved before the popup shows, so a later bindCourseTabs restores this
                // button even if the popup is dismissed.
                AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "1");

                popupWindow = popup;
                // Menu type 1 yields 备课 and 签到 with ids "1" and "2".
                popupWindow.setItems(buildPopItems(1));
                // Popups are anchored at the bottom-left with an x offset equal to the button's
                // slot in five equal fifths: 0 here, width / 5 for the second button and width / 5
                // * 3 for the fourth. On a 1080 px wide screen that is 0, 216 and 648.
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            }
        });

        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFirst.setSelected(false);
                tvSecond.setSelected(true);
                tvThird.setSelected(false);
                tvForth.setSelected(false);
                tvFive.setSelected(false);

                AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "2");

                popupWindow = popup;
                popupWindow.setItems(buildPopItems(2));
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, ScreenUtil.getScreenWidth(activity) / 5, 0);
            }
        });

        tvThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFirst.setSelected(false);
                tvSecond.setSelected(false);
                tvThird.setSelected(true);
                tvForth.setSelected(false);
                tvFive.setSelected(false);

                AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "3");

                // 上课
                AppSettings.getInstance().putString(SelectionKeys.popSelectedKey, "");

                // ActivityStack is asked to close the tracked activities other than MainActivity
                // before the lesson screen starts.
                ActivityStack.getInstance().finishAllExcept(MainActivity.class);

                Intent intent = new Intent(ModelApplication.context, TeaGoLessonActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ModelApplication.nickName = "shangke";
                // 重置考试、作业标记
                AppSettings.getInstance().putBoolean("isExam", false);
                AppSettings.getInstance().putBoolean("isHomeWork", false);
                // The current lesson's prepare ID is copied into AppSettings, where
                // PrepareIdStore.getPrepareId returns it later.
                PrepareIdStore.setPrepareId(PageExtra.getCurrentLessonPrepareID());
                activity.startActivity(intent);
                // 上报点击事件
                EventStat.record(activity, "200");
            }
        });

        tvForth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvFirst.setSelected(false);
                tvSecond.setSelected(false);
                tvThird.setSelected(false);
                tvForth.setSelected(true);
                tvFive.setSelected(false);

                AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "4");

                popupWindow = popup;
                popupWindow.setItems(buildPopItems(3));
                popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, ScreenUtil.getScreenWidth(activity) / 5 * 3, 0);
            }
        });

        tvFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance().putString(SelectionKeys.bottomSelectedKey, "5");
                AppSettings.getInstance().putString(SelectionKeys.popSelectedKey, "");

                tvFirst.setSelected(false);
                tvSecond.setSelected(false);
                tvThird.setSelected(false);
                tvForth.setSelected(false);
                tvFive.setSelected(true);

                //打开课件详情
                LessonListBean.LessonDetail courseDetail = CourseDetailStore.getCourseDetail();
                // The course ID, courseware ID and cw ID are taken from the last stored lesson
                // detail; cwareID is joined with "" so it is always put as a String extra.
                Intent intent = new Intent(activity, TeaCourseProcessActivity.class);
                intent.putExtra("courseID", courseDetail.courseID);
                intent.putExtra("cwareID", "" + courseDetail.cwareId);
                intent.putExtra("cwID", courseDetail.cwId);
                intent.putExtra("needBottom", true);
                activity.startActivity(intent);

                //如果不是TeaCourseActivity跳转的，要finish
                if (!"TeaCourseActivity".equals(activity.getClass().getSimpleName())) {
                    // The check compares the simple class name as text, so only an activity whose
                    // class is named exactly TeaCourseActivity stays open.
                    activity.finish();
                }
            }
        });
    }

    /**
     * type is the menu number, not the button number: button two asks for 2 and button four for 3.
     * Item ids "1" to "9" are unique across the three menus, and any other type returns an empty
     * list.
     */
    private static List<TeaCoursePopBean> buildPopItems(int type) {
        List<TeaCoursePopBean> data = new ArrayList<>();

        switch (type) {
            case 1:
                data.add(new TeaCoursePopBean("", "备课", "1"));
                data.add(new TeaCoursePopBean("", "签到", "2"));
                break;

            case 2:
                data.add(new TeaCoursePopBean("", "任务", "3"));
                data.add(new TeaCoursePopBean("", "作业", "4"));
                data.add(new TeaCoursePopBean("", "考试", "5"));
                data.add(new TeaCoursePopBean("", "问答", "6"));
                break;

            case 3:
                data.add(new TeaCoursePopBean("", "视频课程", "7"));
                data.add(new TeaCoursePopBean("", "资源库", "8"));
                data.add(new TeaCoursePopBean("", "活动库", "9"));
                break;

            default:
                break;
        }

        return data;
    }
}
