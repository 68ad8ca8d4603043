/*
 * Drives the teacher side of sign-in against the test server: one test walks the course home
 * (course and class popups, then the 签到 and 随堂测 entries), and the other starts a lesson's sign-in,
 * has students sign through direct HTTP calls, ends it and reads the records. Screens are either
 * reached by tapping from the teacher's home or started directly with intent extras through open.
 * The rows and text helpers read what the screens show, and day computes the dates that the
 * server's fixed records carry relative to the current week.
 */
package com.obdera.jmlpalmtop.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.entity.TeacherCourseBean;
import com.obdera.jmlpalmtop.course.ui.ClassTeacherActivity;
import com.obdera.jmlpalmtop.exam.teacher.ui.MySuitangceActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** A teacher's course home (ClassTeacherActivity), class sign-in records and starting / ending a lesson's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class TeacherSignTest extends ServerTestBase {

    /**
     * Extras are read as key, value pairs, so an odd count throws on extras[i + 1]; with no extras
     * the activity starts from a bare intent, as SignRecordActivity does below.
     */
    private static Activity open(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return AppDriver.start(intent);
    }

    /**
     * Each row is built fresh with getView(i, null, list), not taken from the children on screen,
     * so rows scrolled out of view are read too. Each row's texts are gathered through AppDriver's
     * collect, called by reflection, and joined with "|". An adapter that is still null gives an
     * empty list.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<String>();
            ReflectionHelpers.callStaticMethod(AppDriver.class, "collect",
                    ReflectionHelpers.ClassParameter.from(View.class, row),
                    ReflectionHelpers.ClassParameter.from(List.class, texts));
            out.add(String.join("|", texts));
        }
        return out;
    }

    /** The date (yyyy-MM-dd) of weekday (0 Sunday, 1 Monday .. 6 Saturday) in the week (Sunday to Saturday) weeks from this one. */
    private static String day(int weeks, int weekday) {
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so 1 - DAY_OF_WEEK steps back to this
        // week's Sunday before the week and weekday offsets are added. For example, on a Thursday
        // (5), day(-1, 3) adds 1 - 5 - 7 + 3 = -8 days, which lands on last week's Wednesday.
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK) + 7 * weeks + weekday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String sign(String uid, String syllabusID) throws Exception {
        return AppDriver.httpGet(AppDriver.api("STUDENT_SIGN_IN") + "?userID=" + uid + "&syllabusID=" + syllabusID);
    }

    @Test
    public void courseHomeShowsCoursesAndClassesAndOpensSignRecordsAndQuizzes() {
        Activity main = AppDriver.teacherHome();
        assertEquals("101", PageExtra.getSchoolId());
        final Activity home = AppDriver.openTile(main, "课程");
        assertEquals(ClassTeacherActivity.class, home.getClass());
        // The title is filled only after the course list arrives, so checking it earlier would see
        // an empty string.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.tv_title).length() > 0;
            }
        });
        assertEquals("高中数学（必修一）", text(home, R.id.tv_title));
        // The course popup lists the teacher's courses of the school; the class popup the course's classes.
        AppDriver.tap(home, R.id.ll_text_title);
        // The popup is read from the activity's coursePopup field by reflection, because it is not
        // part of the activity's view tree.
        PopupWindow courses = ReflectionHelpers.getField(home, "coursePopup");
        ListView courseList = (ListView) courses.getContentView().findViewById(R.id.lvGroup);
        assertEquals(2, courseList.getCount());
        // Clicking position 1 selects the second course, and the title, classes and entries below
        // follow that choice.
        courseList.performItemClick(courseList.getAdapter().getView(1, null, courseList), 1, 1);
        assertEquals("高中物理（必修一）", text(home, R.id.tv_title));
        AppDriver.tap(home, R.id.bar_right);
        PopupWindow classes = ReflectionHelpers.getField(home, "classPopup");
        // The class popup's content view is itself the ListView.
        assertEquals("[高一(1)班]", rows((ListView) classes.getContentView()).toString());
        classes.dismiss();

        // 签到 (the first entry), no sign-in going on: the selected course's sign-in records.
        GridView grid = (GridView) home.findViewById(R.id.gv_interaction_list);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        final Activity records = AppDriver.follow(home);
        assertEquals(SignRecordActivity.class, records.getClass());
        // The records screen receives the course selected in the popup (502), not the one shown
        // first.
        assertEquals("502", records.getIntent().getStringExtra("courseID"));
        final ListView list = (ListView) records.findViewById(R.id.lv_sign_record);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        // The single record is last week's Wednesday lesson, and the row reads course and class,
        // start time, then signed / total and its state.
        assertEquals("高中物理（必修一）  高一(1)班|" + day(-1, 3) + " 10:00:30|已签到 1 / 2 人  已结束", rows(list).get(0));

        // 随堂测 (the second entry): the selected course's class quizzes.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Activity quizzes = AppDriver.follow(home);
        assertEquals(MySuitangceActivity.class, quizzes.getClass());
        assertEquals("502", ((TeacherCourseBean) quizzes.getIntent().getSerializableExtra("teacherCourseBean")).getCourseID());
    }

    @Test
    public void teacherStartsSignInStudentsSignAndTeacherEndsIt() throws Exception {
        AppDriver.teacherHome();
        assertEquals("101", PageExtra.getSchoolId());
        // Not started: nobody may sign yet.
        assertTrue(sign("20001", "s9001").contains("老师还未发起签到"));
        final Activity page = open(TeacherSignInActivity.class, "syllabusID", "s9001", "courseID", "501");
        // The count text stays empty until the lesson's sign information has loaded.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(page, R.id.tv_sign_count).length() > 0;
            }
        });
        assertEquals("高中数学（必修一）  高一(1)班", text(page, R.id.tv_sign_course));
        assertEquals("开始签到", text(page, R.id.tv_sign_action));

        AppDriver.tap(page, R.id.tv_sign_action);
        AppDriver.waitForToast("签到已开始");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "结束签到".equals(text(page, R.id.tv_sign_action));
            }
        });
        assertEquals("已签到 0 人 / 共 2 人（签到中）", text(page, R.id.tv_sign_count));
        // Another teacher can't end it; a student of class 301 signs once, one of class 302 may not.
        assertTrue(AppDriver.httpGet(AppDriver.api("TEACHER_SIGN_ACTION") + "?userID=10002&syllabusID=s9001&type=2")
                .contains("没有这节课"));
        assertTrue(sign("20002", "s9001").contains("签到成功"));
        // A repeated sign-in is answered, not counted again.
        assertTrue(sign("20002", "s9001").contains("您已签到"));
        assertTrue(sign("20003", "s9001").contains("不在"));

        AppDriver.tap(page, R.id.tv_sign_action);
        AppDriver.waitForToast("签到已结束");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.tv_sign_action).getVisibility() == View.GONE;
            }
        });
        assertEquals("已签到 1 人 / 共 2 人（签到已结束）", text(page, R.id.tv_sign_count));
        List<String> students = rows((ListView) page.findViewById(R.id.lv_sign_student));
        // Signed students are numbered in signing order and followed by their time, so only the
        // prefix is checked. Students who have not signed carry no number.
        assertTrue(students.get(0), students.get(0).startsWith("1. 李四|已签到 "));
        assertEquals("张三|未签到", students.get(1));
        assertTrue(sign("20001", "s9001").contains("签到已结束"));

        // The records (as the 签到 tile opens them, no course): today's ended sign-in comes first.
        final Activity records = open(SignRecordActivity.class);
        final ListView list = (ListView) records.findViewById(R.id.lv_sign_record);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(rows(list).get(0), rows(list).get(0).endsWith("已签到 1 / 2 人  已结束"));
    }
}
