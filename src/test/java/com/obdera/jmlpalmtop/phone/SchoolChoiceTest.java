/*
 * Tests the school choice a teacher of two schools makes after login. loginAsTeacher waits until
 * the list holds both schools. pick clicks a row, and the EditSelectSchoolDialog that follows
 * confirms the choice. The tests then check the home header, PageExtra's stored school id and hint
 * flag, and the stub server's lessons for the chosen school. Tests also cover going back without a
 * choice, a stopped server, and the "don't ask again" option. PageExtra holds the session state
 * between two logins within one test.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.phone.ui.SelectSchoolActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.EditSelectSchoolDialog;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDbHelper;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDbManager;
import com.obdera.jmlpalmtop.syllabus.entity.CourseData;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/** Choosing the school: a teacher of two schools logs in, picks one, and the home page and his lessons show it. */
@RunWith(RobolectricTestRunner.class)
public class SchoolChoiceTest extends ServerTestBase {
    @Test
    public void teacherOfTwoSchoolsPicksOneAndHomeShowsIt() {
        Activity select = loginAsTeacher();
        assertEquals(SelectSchoolActivity.class, select.getClass());
        ListView list = (ListView) select.findViewById(R.id.school_list);
        assertEquals("示例第一中学", list.getItemAtPosition(0));
        assertEquals("示例实验学校", list.getItemAtPosition(1));
        // The first school is checked before any tap.
        assertEquals(0, list.getCheckedItemPosition());

        pick(list, 1);
        EditSelectSchoolDialog dialog = AppDriver.waitForDialog(EditSelectSchoolDialog.class);
        dialog.findViewById(R.id.sure_tv).performClick();
        Activity main = AppDriver.follow(select);
        assertTrue(main instanceof MainActivity);
        assertEquals("示例实验学校", ((TextView) main.findViewById(R.id.personal_header_name)).getText().toString());
        // 102 is the id of the second school, the one picked.
        assertEquals("102", PageExtra.getSchoolId());
        // The hint stays on because the "don't ask again" row was not tapped.
        assertTrue(PageExtra.isSelectSchoolHint());
    }

    @Test
    public void dontAskAgainGoesStraightHomeOnTheNextLogin() {
        Activity select = loginAsTeacher();
        pick((ListView) select.findViewById(R.id.school_list), 1);
        EditSelectSchoolDialog dialog = AppDriver.waitForDialog(EditSelectSchoolDialog.class);
        // Tapping this row turns the hint off, which the next login reads to skip the list.
        dialog.findViewById(R.id.next_click_tip_layout).performClick();
        dialog.findViewById(R.id.sure_tv).performClick();
        AppDriver.follow(select);
        assertFalse(PageExtra.isSelectSchoolHint());

        // The next login (same app, the session ends) goes home with the school chosen last time.
        PageExtra.setLogin(false);
        // Drops what the first home page started through the system (its permission request).
        AppDriver.dropSystemIntents();
        Activity main = AppDriver.loginToHome("wanglaoshi", "wl123456");
        assertEquals("示例实验学校", ((TextView) main.findViewById(R.id.personal_header_name)).getText().toString());
    }

    @Test
    public void leavingWithoutChoiceKeepsTheLoginSchool() {
        Activity select = loginAsTeacher();
        select.findViewById(R.id.bar_left).performClick();
        Activity main = AppDriver.follow(select);
        assertTrue(main instanceof MainActivity);
        assertEquals("示例第一中学", ((TextView) main.findViewById(R.id.personal_header_name)).getText().toString());
    }

    @Test
    public void unreachableServerKeepsTheChoiceOpen() {
        Activity select = loginAsTeacher();
        // Lets the list's requests finish before the server stops, so only the pick meets the dead
        // server.
        AppDriver.settle();
        SchoolServer.stop();
        try {
            pick((ListView) select.findViewById(R.id.school_list), 1);
            AppDriver.waitForLatestToast("网络异常，请稍后重试");
        } finally {
            // Restarted in finally so the server runs again even when the toast wait fails.
            SchoolServer.start();
        }
        assertFalse(select.isFinishing());
        // The stored id stays 101, the school of the login.
        assertEquals("101", PageExtra.getSchoolId());
    }

    /** Chosen 示例实验学校 (102), wanglaoshi's 上课 and 课表 hold that school's lesson (初中数学, 初二(3)班) and none of 101's. */
    @Test
    public void theTeacherSeesOnlyTheChosenSchoolsLessons() {
        // Clears the static instance fields by reflection so the helper and manager are built anew
        // in this test.
        ReflectionHelpers.setStaticField(SyllabusDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SyllabusDbManager.class, "instance", null);
        Activity select = loginAsTeacher();
        pick((ListView) select.findViewById(R.id.school_list), 1);
        AppDriver.waitForDialog(EditSelectSchoolDialog.class).findViewById(R.id.sure_tv).performClick();
        Activity main = AppDriver.follow(select);

        Activity lessons = AppDriver.openTile(main, "上课");
        AppDriver.settle();
        // No text may contain 高中; the full text list doubles as the failure message.
        assertFalse(AppDriver.texts(lessons).toString(), AppDriver.texts(lessons).toString().contains("高中"));

        AppDriver.openTile(main, "课表");
        // Today in the yyyy-MM-dd form that CalendarDateUtil is given.
        final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the timetable has written the week's lessons into the local
                // database.
                return !week(today).isEmpty();
            }
        });
        // Settles again so later writes are done before every row is checked; the wait above makes
        // sure the loop is not empty.
        AppDriver.settle();
        for (CourseData c : week(today)) {
            assertEquals("初二(3)班", c.getClassName());
        }
    }

    // ---- helpers

    /** wanglaoshi's lessons of the week the timetable keeps on the phone. */
    private static List<CourseData> week(String day) {
        // Reads the stored lessons from the Sunday to the Saturday of the week that holds the day.
        return SyllabusDao.getCourseDataList("10001", CalendarDateUtil.getWeekSunday(day),
                CalendarDateUtil.getWeekSaturday(day));
    }

    /** Logs wanglaoshi in from the launcher and waits for the school list. */
    private static Activity loginAsTeacher() {
        final Activity select = AppDriver.logIn("wanglaoshi", "wl123456");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) select.findViewById(R.id.school_list);
                // Waits for both schools; a list not yet built counts as not ready.
                return list != null && list.getCount() == 2;
            }
        });
        return select;
    }

    private static void pick(ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter; the position also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
