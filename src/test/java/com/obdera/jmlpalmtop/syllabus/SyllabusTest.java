package com.obdera.jmlpalmtop.syllabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDbHelper;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDbManager;
import com.obdera.jmlpalmtop.syllabus.entity.ClockData;
import com.obdera.jmlpalmtop.syllabus.entity.CourseData;
import com.obdera.jmlpalmtop.syllabus.ui.ClockActivity;
import com.obdera.jmlpalmtop.syllabus.ui.ColockSystemService;
import com.obdera.jmlpalmtop.syllabus.ui.CourseActivity;
import com.obdera.jmlpalmtop.syllabus.ui.MonthActivity;
import com.obdera.jmlpalmtop.syllabus.ui.SyllabusActivity;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDate;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;
import com.obdera.simplelib.cache.CacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/** 课表: zhangsan's week of lessons, the month view, a lesson's detail, a reminder set and fired, and no network. */
@RunWith(RobolectricTestRunner.class)
public class SyllabusTest extends ServerTestBase {

    @Before
    public void freshDatabase() {
        // The timetable database's opener is kept once per process: each test's app opens its own.
        ReflectionHelpers.setStaticField(SyllabusDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SyllabusDbManager.class, "instance", null);
    }

    /** Logs in and taps the 课表 tile; returns the week view it opens once this week's lessons are in. */
    private static SyllabusActivity openWeek(String user, String password) {
        return openWeek(AppDriver.loginToHome(user, password));
    }

    private static SyllabusActivity openWeek(Activity main) {
        return (SyllabusActivity) AppDriver.openTile(main, "课表");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static List<CourseData> thisWeek() {
        return thisWeek("20001");
    }

    private static List<CourseData> thisWeek(String uid) {
        return SyllabusDao.getCourseDataList(uid, CalendarDateUtil.getWeekSunday(today()),
                CalendarDateUtil.getWeekSaturday(today()));
    }

    private static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps across the week table until a lesson opens its detail screen. */
    private static CourseActivity tapALesson(SyllabusActivity week) {
        View table = week.findViewById(R.id.weekView);
        for (float y = table.getHeight() / 40f; y < table.getHeight(); y += table.getHeight() / 20f) {
            for (float x = table.getWidth() / 16f; x < table.getWidth(); x += table.getWidth() / 8f) {
                tapAt(table, x, y);
                for (Intent next = shadowOf(week).getNextStartedActivity(); next != null;
                     next = shadowOf(week).getNextStartedActivity()) {
                    if (next.getComponent() != null
                            && CourseActivity.class.getName().equals(next.getComponent().getClassName())) {
                        return (CourseActivity) AppDriver.start(next);
                    }
                }
            }
        }
        throw new AssertionError("no lesson drawn in the week table");
    }

    /**
     * Taps the screen below the date strip's row of day numbers, as a finger would, and returns the lessons that open
     * ("date lessonNo"); asserts that the week table reaches down to the bottom bar or the screen's end.
     */
    private static List<String> lessonsOnScreen(SyllabusActivity week) {
        View screen = week.getWindow().getDecorView();
        View table = week.findViewById(R.id.weekView);
        View content = week.findViewById(android.R.id.content);
        View key = week.findViewById(R.id.ll_bottom);
        int[] at = new int[2];
        int[] end = new int[2];
        table.getLocationInWindow(at);
        content.getLocationInWindow(end);
        assertEquals(end[1] + content.getHeight() - (key.isShown() ? key.getHeight() : 0), at[1] + table.getHeight());
        List<String> opened = new ArrayList<String>();
        for (float y = at[1]; y < screen.getHeight(); y += screen.getHeight() / 100f) {
            for (float x = screen.getWidth() / 16f; x < screen.getWidth(); x += screen.getWidth() / 8f) {
                tapAt(screen, x, y);
                for (Intent next = shadowOf(week).getNextStartedActivity(); next != null;
                     next = shadowOf(week).getNextStartedActivity()) {
                    // A lesson's detail gets its time as "周二7-7节"; what else starts (a permission request) has none.
                    String time = next.getStringExtra("courseTime");
                    String lesson = time == null ? null : next.getStringExtra("lessonDate") + " "
                            + time.substring(time.indexOf('-') + 1, time.length() - 1);
                    if (lesson != null && !opened.contains(lesson)) {
                        opened.add(lesson);
                    }
                }
            }
        }
        return opened;
    }

    /** Asserts that each of the user's lessons of the day's week, and no other, shows on the screen and opens. */
    private static void assertWholeWeekShows(SyllabusActivity week, final String uid, String day) {
        final String sunday = CalendarDateUtil.getWeekSunday(day);
        final String saturday = CalendarDateUtil.getWeekSaturday(day);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !SyllabusDao.getCourseDataList(uid, sunday, saturday).isEmpty();
            }
        });
        List<String> lessons = new ArrayList<String>();
        for (CourseData c : SyllabusDao.getCourseDataList(uid, sunday, saturday)) {
            lessons.add(c.getLessonDate() + " " + c.getLessonNo());
        }
        List<String> shown = lessonsOnScreen(week);
        assertTrue(shown + " of " + lessons, shown.containsAll(lessons) && lessons.containsAll(shown));
    }

    @Test
    public void weekLessonsDetailAndMonth() {
        final SyllabusActivity week = openWeek("zhangsan", "zs123456");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return thisWeek().size() >= 4;
            }
        });
        // The term started 8 weeks before this one; class 301's lessons of the week, today's among them.
        assertEquals("第9周", ((TextView) week.findViewById(R.id.bar_title)).getText().toString());
        List<String> names = new ArrayList<String>();
        for (CourseData c : thisWeek()) {
            names.add(c.getLessonDate() + " " + c.getSchoolCourseName() + " " + c.getLessonNo());
            assertFalse("302's lesson shown to 301", "化学实验室".equals(c.getRoomName()));
        }
        assertTrue(names.toString(), names.contains(today() + " 高中物理（必修一） 7"));

        // The date strip's cells (sized by CalendarWeekView for six rows) are big enough to read and tap, and
        // the week table leaves its row of day numbers uncovered.
        View strip = ((ViewGroup) week.findViewById(R.id.viewpager)).getChildAt(0);
        int cell = ReflectionHelpers.getField(strip, "mCellSpace");
        assertTrue("cell " + cell, cell >= 36 * week.getResources().getDisplayMetrics().density);
        assertTrue(week.findViewById(R.id.weekView).getTop() >= cell);
        // Under it the week table keeps the rest of the screen: every lesson shows, today's 7th among them.
        assertWholeWeekShows(week, "20001", today());

        CourseActivity detail = tapALesson(week);
        AppDriver.settle();
        List<String> shown = AppDriver.texts(detail);
        assertTrue(shown.toString(), shown.contains("高一(1)班"));
        assertTrue(shown.toString(), shown.contains("1-20周") || shown.contains("1-18周"));
        detail.finish();

        // The floating 月 button opens the month view, which marks the days with lessons.
        TextView monthButton = ReflectionHelpers.getField(week, "floatText");
        tapAt(monthButton, 5, 5);
        final Activity month = AppDriver.follow(week);
        assertEquals(MonthActivity.class, month.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SyllabusDao.getWeekStatusDates("20001").contains(today());
            }
        });
        assertTrue(AppDriver.texts(month).toString(),
                AppDriver.texts(month).contains(today().substring(0, 4) + "年"));
    }

    @Test
    public void aWeekChosenFromTheTitleShowsItsLessons() {
        final SyllabusActivity week = openWeek("zhangsan", "zs123456");
        final TextView title = (TextView) week.findViewById(R.id.bar_title);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // and its lessons shown: the week view draws whichever week's answer comes last
                return "第9周".equals(title.getText().toString()) && !thisWeek().isEmpty();
            }
        });
        // Weeks 11, then 10, chosen one after the other from the title's week list: each shows its own lessons.
        for (int n : new int[] {11, 10}) {
            AppDriver.tap(week, R.id.bar_title);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewGroup weeks = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.weeksGridView);
            View chosen = null;
            for (int i = 0; i < weeks.getChildCount(); i++) {
                TextView item = (TextView) weeks.getChildAt(i).findViewById(R.id.weekTextView);
                if (("第" + n + "周").equals(item.getText().toString())) {
                    chosen = item;
                }
            }
            assertTrue("第" + n + "周 does nothing", chosen.performClick());
            AppDriver.settle();
            assertEquals("第" + n + "周(非本周)", title.getText().toString());
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, (n - 9) * 7);
            String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            assertWholeWeekShows(week, "20001", date);
            // The date strip circles each day with lessons, December's too in the week across New Year.
            Set<String> days = new TreeSet<String>();
            for (CourseData c : SyllabusDao.getCourseDataList("20001", CalendarDateUtil.getWeekSunday(date),
                    CalendarDateUtil.getWeekSaturday(date))) {
                days.add(c.getLessonDate());
            }
            assertEquals(new ArrayList<String>(days), circledDays(week));
        }
    }

    /** The days ("yyyy-MM-dd") that the week view's date strip circles as having lessons. */
    private static List<String> circledDays(SyllabusActivity week) {
        View strip = ((ViewGroup) week.findViewById(R.id.viewpager)).getChildAt(0);
        List<String> days = new ArrayList<String>();
        for (Object cell : (Object[]) ReflectionHelpers.getField(
                ((Object[]) ReflectionHelpers.getField(strip, "rows"))[0], "cells")) {
            CalendarDate d = ReflectionHelpers.getField(cell, "date");
            if ("HAS_DAY".equals(ReflectionHelpers.getField(cell, "state").toString())) {
                days.add(String.format("%d-%02d-%02d", d.getYear(), d.getMonth(), d.getDay()));
            }
        }
        return days;
    }

    @Test
    public void reminderIsSetAndFires() {
        final SyllabusActivity week = openWeek("zhangsan", "zs123456");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !thisWeek().isEmpty();
            }
        });
        Intent intent = new Intent(week, CourseActivity.class);
        for (CourseData c : thisWeek()) {
            if (c.getLessonDate().equals(today()) && "7".equals(c.getLessonNo())) {
                intent.putExtra("uid", "20001").putExtra("lessonDate", c.getLessonDate())
                        .putExtra("roomName", c.getRoomName()).putExtra("teachName", c.getTeachName())
                        .putExtra("schoolCourseName", c.getSchoolCourseName()).putExtra("startTime", c.getStartTime());
            }
        }
        Activity detail = AppDriver.start(intent);
        AppDriver.tap(detail, R.id.clockButton);
        Activity clock = AppDriver.follow(detail);
        assertEquals(ClockActivity.class, clock.getClass());
        // The title bar shows the save button's word, so a finger can find it.
        assertTrue(AppDriver.texts(clock).toString(), AppDriver.texts(clock).contains("保存"));
        // The minutes picker dragged up two rows, from 10 to 12.
        View minutes = clock.findViewById(R.id.minute_pv);
        long t = SystemClock.uptimeMillis();
        float x = minutes.getWidth() / 2f;
        float y = minutes.getHeight() / 2f;
        minutes.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y * 0.2f, 0));
        minutes.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y * 0.2f, 0));
        AppDriver.tap(clock, R.id.bar_right);
        AppDriver.waitForToast("添加闹钟成功");

        // Saving starts the reminder service, which sets a daily alarm 12 minutes before the lesson (16:00).
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (service != null && !ColockSystemService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("reminder service not started", service);
        Robolectric.buildService(ColockSystemService.class, service).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals("15:48", new SimpleDateFormat("HH:mm").format(new Date(alarm.triggerAtTime)));
        ClockData saved = SyllabusDao.getOpenClocks().get(0);
        assertEquals(12, saved.getTime());

        // Fired at another minute than its own, it stays silent; fired at its minute, the phone vibrates.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        Time now = new Time();
        now.setToNow();
        String nowText = String.format("%02d:%02d", now.hour, now.minute);
        if (!"15:48".equals(nowText)) {
            fire(alarm.operation);
            assertFalse(shadowOf(vibrator).isVibrating());
        }
        saved.setClockTime(nowText);
        SyllabusDao.updateClock(saved);
        fire(alarm.operation);
        assertTrue(shadowOf(vibrator).isVibrating());

        // Opened again from the lesson's reminder list (编辑) and saved unchanged, it keeps its 12 minutes.
        Activity again = AppDriver.start(intent);
        ListView clocks = (ListView) again.findViewById(R.id.clockListView);
        clocks.performItemClick(clocks.getAdapter().getView(0, null, clocks), 0, 0);
        shadowOf(AppDriver.waitForDialog(AlertDialog.class)).clickOnItem(0);
        AppDriver.tap(AppDriver.follow(again), R.id.bar_right);
        Activity listed = AppDriver.start(intent);
        assertTrue(AppDriver.texts(listed).contains("上课前12分钟提醒"));

        // Deleted (删除), its daily alarm goes too.
        clocks = (ListView) listed.findViewById(R.id.clockListView);
        clocks.performItemClick(clocks.getAdapter().getView(0, null, clocks), 0, 0);
        shadowOf(AppDriver.waitForDialog(AlertDialog.class)).clickOnItem(1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    private static void fire(PendingIntent operation) {
        try {
            operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void teacherSeesOwnLessonsAndAClassPlan() throws Exception {
        // wanglaoshi teaches in two schools and picks 示例第一中学 (101).
        final SyllabusActivity week = openWeek(AppDriver.teacherHome());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return thisWeek("10001").size() >= 5 && CacheUtil.getCache("10001") != null;
            }
        });
        // Only wanglaoshi's lessons, of all his classes; today's 16:55 lesson in class 302 among them.
        List<String> names = new ArrayList<String>();
        List<String> prepared = new ArrayList<String>();
        for (CourseData c : thisWeek("10001")) {
            assertEquals("王老师", c.getTeachName());
            assertFalse("school 102's lesson shown in 101", c.getClassName().contains("初二(3)班"));
            names.add(c.getLessonDate() + " " + c.getClassName() + " " + c.getLessonNo());
            prepared.add(c.getSyllabusID() + " " + c.getIsPrepare());
        }
        assertTrue(names.toString(), names.contains(today() + " 高一(2)班 8"));
        // Orange (prepared) is what 备课 and 上课 give for that day: today's s9102 is prepared, s9003 only last week.
        assertTrue(prepared.toString(), prepared.contains("s9102 1") && prepared.contains("s9003 0"));
        assertWholeWeekShows(week, "10001", today());
        // The date strip circles the days of his own lessons, not those of class 301 that his account carries.
        Set<String> days = new TreeSet<String>();
        for (CourseData c : thisWeek("10001")) {
            days.add(c.getLessonDate());
        }
        days.remove(today());   // marked as today instead
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !circledDays(week).isEmpty();
            }
        });
        assertEquals(new ArrayList<String>(days), circledDays(week));

        // The filter lists his courses with their classes; a class opens that course's lessons in order.
        while (shadowOf(week).getNextStartedActivity() != null) {
            continue;
        }
        AppDriver.tap(week, R.id.bar_right);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView classes = (ListView) popup.findViewById(R.id.class_listview);
        assertEquals(2, classes.getAdapter().getCount());
        classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
        final Activity plan = AppDriver.follow(week);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(plan).contains("第1讲：1.1 集合的含义与表示");
            }
        });
        assertTrue(AppDriver.texts(plan).contains("高中数学（必修一）  高一(1)班"));
        assertTrue(AppDriver.texts(plan).contains("第2讲：1.2 函数及其表示"));
        // Each lesson's date with its term week: Friday (s9005) of week 1, then Monday (s9001) of week 2.
        Calendar day = Calendar.getInstance();
        day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(CalendarDateUtil.getWeekSunday(today())));
        day.add(Calendar.DATE, -8 * 7 + 5);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "（1周）", lessonDate(plan, 1));
        day.add(Calendar.DATE, 3);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + "（2周）", lessonDate(plan, 2));

        // 查看更多 (the list's foot) twice: the next lessons of the term, then none are left.
        final ListView list = (ListView) plan.findViewById(R.id.listview);
        final int shown = list.getCount();
        View more = list.getAdapter().getView(shown - 1, null, list);
        more.performClick();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > shown;
            }
        });
        more.performClick();
        AppDriver.waitForToast("数据已加载完成");
    }

    @Test
    public void aTeachersDateRequestAnsweredBeforeHisOtherRequestsGivesHisDays() throws Exception {
        // Just logged in, on the school choice (which sends no ltime): the date request, which names no user, is
        // the first after the login to carry its ltime.
        AppDriver.logIn("wanglaoshi", "wl123456");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -28);
        String range = "&startTime=" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DATE, 56);
        range += "&endTime=" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        String byLtime = AppDriver.httpGet(AppDriver.api("SYLLABUS_DATES") + "?schoolID=101&classID=301&ltime="
                + PageExtra.getLongTime() + range);
        assertEquals(AppDriver.httpGet(AppDriver.api("SYLLABUS_DATES") + "?userID=10001" + range), byLtime);
        assertFalse(byLtime.equals(AppDriver.httpGet(AppDriver.api("SYLLABUS_DATES") + "?classID=301" + range)));
        // so does the ltime of a token fetched after his login (as the app's sync does), before a request names him
        String ltime = new org.json.JSONObject(AppDriver.httpGet(AppDriver.api("GET_TOKEN"))).getString("longtime");
        assertEquals(byLtime, AppDriver.httpGet(AppDriver.api("SYLLABUS_DATES") + "?schoolID=101&classID=301&ltime="
                + ltime + range));
    }

    /** The date shown on the plan's row (from 0) of the lesson list. */
    private static String lessonDate(Activity plan, int row) {
        ListView list = (ListView) plan.findViewById(R.id.listview);
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(R.id.lesson_date)).getText().toString();
    }

    @Test
    public void withoutNetworkTheWeekAsksForIt() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(main, SyllabusActivity.class).putExtra("uid", "20001")
                .putExtra("classID", "301").putExtra("schoolID", "101");
        Activity week = AppDriver.start(intent);
        AppDriver.waitForToast("请连接网络");
        assertTrue(thisWeek().isEmpty());
        assertEquals("", ((TextView) week.findViewById(R.id.bar_title)).getText().toString());
    }
}
