/*
 * Drives the course-list screen against the school server stub, logged in as different students,
 * and reads what it shows through the list adapter rather than the screen. The texts, rows and
 * waitFor helpers turn the view tree into strings and poll with AppDriver.waitUntil until
 * background loading settles. tapRow and nextScreen turn a tapped row into the intent it started,
 * and setOnline switches Robolectric's active network. The tests cover class-specific courses and
 * progress, which rows open, continue-studying, the cached list, the error texts and token
 * renewal. Tests that stop SchoolServer start it again as their last step, so later tests find it
 * running.
 */
package com.obdera.jmlpalmtop.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.course.player.PlayerController;
import com.obdera.jmlpalmtop.course.ui.CwareActivity;
import com.obdera.jmlpalmtop.course.ui.DownloadVideoActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/** 课程 from the home page: the student's course list from the school server, its progress, and the cached list. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends ServerTestBase {

    /**
     * Flattens a view tree into its TextView strings in depth-first order, so a whole row or
     * screen can be matched with contains.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /**
     * A TextView is added before the ViewGroup check, so a view that is both would contribute its
     * own text and then its children's.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static ListView list(Activity cware) {
        return (ListView) cware.findViewById(R.id.cwareListView);
    }

    /** The texts of each course row, top to bottom. */
    private static List<List<String>> rows(Activity cware) {
        // Rebuilds every row with getView on each call, so the result reflects the adapter's
        // current data rather than what happens to be on screen.
        List<List<String>> rows = new ArrayList<List<String>>();
        ListAdapter adapter = list(cware).getAdapter();
        // Unwraps the header adapter so the pull-to-refresh header is not counted as a course;
        // with no adapter set yet the result is an empty list.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list(cware))));
        }
        return rows;
    }

    /**
     * Polls until exactly count rows exist, then reads them again; a list that settles on a
     * different count keeps the wait going.
     */
    private static List<List<String>> waitForRows(final Activity cware, final int count) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(cware).size() == count;
            }
        });
        return rows(cware);
    }

    /**
     * Searches every text on the activity's screen, not only the list, so toasts aside any label
     * or error message counts.
     */
    private static void waitForText(final Activity activity, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(activity).contains(text);
            }
        });
    }

    /** Taps the course row (the list's first row is its pull-to-refresh header). */
    private static void tapRow(Activity cware, int row) {
        ListView list = list(cware);
        // Positions here go through the header-wrapped adapter, so course row 2 is clicked as
        // position 3; performItemClick returns true only when an item-click listener handled it.
        assertTrue(list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, row + 1));
    }

    /**
     * Static, so the network saved by the last offline switch is shared across calls in this
     * class.
     */
    private static NetworkInfo network;

    /** Takes the device off the network, or puts it back. */
    private static void setOnline(boolean online) {
        // The shadow's active network is what the app sees when it checks connectivity before
        // asking the server.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the current network before dropping it; setOnline(true) restores whatever was
        // saved last, so it must follow a setOnline(false).
        if (!online) {
            network = cm.getActiveNetworkInfo();
        }
        // Going offline sets the active network to null.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** The next screen of the app the activity started (system intents such as permission requests skipped), or null. */
    private static Intent nextScreen(Activity activity) {
        // Consumes started intents as it goes, so a second call sees only later starts.
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents without a component are implicit system requests and are skipped; the first
            // explicit one is taken as the app's next screen.
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** The row whose first text (the course name) is the given one. */
    private static List<String> row(List<List<String>> rows, String course) {
        // Matches a row that contains the course name anywhere among its texts, and the first such
        // row wins.
        for (List<String> row : rows) {
            if (row.contains(course)) {
                return row;
            }
        }
        // The message lists all rows, so a failure shows what the screen held instead.
        throw new AssertionError("no row " + course + " in " + rows);
    }

    @Test
    public void courseTileListsTheStudentsCoursesWithProgress() {
        // Logs in as zhangsan and opens the 课程 tile from the home screen.
        Activity cware = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "课程");
        assertEquals(CwareActivity.class, cware.getClass());
        // Exactly three rows must appear before any row is checked.
        List<List<String>> rows = waitForRows(cware, 3);
        // class 301's courses; 高中化学 is class 302's
        assertTrue(row(rows, "高中数学（必修一）").containsAll(java.util.Arrays.asList("王明老师", "函数与集合", "2026")));
        // no teacher name from the server
        assertTrue(row(rows, "高中物理（必修一）").contains("网校名师老师"));
        // Only asserts the row exists; row throws if it does not.
        row(rows, "高中英语（选修）");
        // 3 of the course's 5 videos studied; nothing studied shows no percentage
        waitForText(cware, "60.0%");
        // Rows are read again after the percentages arrive, so the missing 0.0% is checked on
        // loaded data.
        assertFalse(row(waitForRows(cware, 3), "高中物理（必修一）").contains("0.0%"));
        assertTrue(AppDriver.texts(cware).contains("讲座"));
        assertFalse(AppDriver.texts(cware).contains("正在加载..."));     // the list's header goes once loaded
        // the day the list was fetched
        assertTrue(((TextView) cware.findViewById(R.id.updateTimeText)).getText().toString()
                .matches("注：课程已学习记录截止为 \\d{4}-\\d{2}-\\d{2} 00:00:00"));
    }

    @Test
    public void eachStudentSeesTheirClassesCourses() {
        // ysxs01 is in class 302, whose three courses differ from zhangsan's.
        List<List<String>> rows = waitForRows(AppDriver.openTile(AppDriver.loginToHome("ysxs01", "123456"), "课程"), 3);
        // class 302: 高中数学, 高中英语 and 高中化学 (1 of its 2 videos studied), not 高中物理
        row(rows, "高中数学（必修一）");
        row(rows, "高中英语（选修）");
        assertTrue(row(rows, "高中化学（必修一）").contains("50.0%"));
    }

    @Test
    public void onlyAnOpenCourseOpensItsVideos() {
        Activity cware = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "课程");
        waitForRows(cware, 3);
        // Row 2 is a course that is not open yet: tapping it only toasts.
        tapRow(cware, 2);
        AppDriver.waitForToast("课程暂未开通，正在制作中，敬请期待");
        // No app screen may have been started by that tap.
        assertNull(nextScreen(cware));

        // Row 0, an open course, opens the download page; its extras are checked below.
        tapRow(cware, 0);
        Intent intent = nextScreen(cware);
        assertEquals(DownloadVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("8501", intent.getStringExtra("cwareID"));
        assertEquals("cw501", intent.getStringExtra("cwid"));
        assertEquals("501", intent.getStringExtra("courseID"));
        assertEquals("高中数学（必修一）", intent.getStringExtra("classTitle"));
        assertEquals("王明", intent.getStringExtra("teacherName"));
        // Opening the course also stores the board ID in the app settings, not only in the intent.
        assertEquals("11", AppSettings.getInstance().getString("boardID"));
    }

    @Test
    public void continueStudyingOpensTheLastVideoStudied() {
        Activity cware = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "课程");
        waitForRows(cware, 3);
        // none of the course's videos is on the device yet
        AppDriver.tap(cware, R.id.bar_right);
        AppDriver.waitForToast("您还没有听课");
        // opening the course fetches its videos; coming back, the list's history finds the last one studied
        tapRow(cware, 0);
        // Starting the download page fetches the course's videos; settle lets that work finish
        // before the list is reopened.
        AppDriver.start(nextScreen(cware));
        AppDriver.settle();
        // A fresh list screen, so its history lookup runs on the data the download page left.
        Activity again = AppDriver.start(new Intent(cware, CwareActivity.class));
        AppDriver.settle();
        AppDriver.tap(again, R.id.bar_right);
        Intent play = nextScreen(again);
        assertEquals(PlayerController.class.getName(), play.getComponent().getClassName());
        assertEquals("8501", play.getStringExtra("cwareID"));
        List<?> videos = (List<?>) play.getSerializableExtra("videos");
        // The index extra selects the video to play from the videos list; a missing extra gives -1
        // and the get fails.
        assertEquals("850103", ((Video) videos.get(play.getIntExtra("index", -1))).getVideoID());
    }

    @Test
    public void theLastListIsShownWhenTheServerCannotBeReached() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        Intent open = new Intent(main, CwareActivity.class);
        // The first open runs with the server up, so a list exists to fall back on.
        waitForRows(AppDriver.start(open), 3);
        AppDriver.settle();
        // Stopped only after settle, so the first load has finished.
        SchoolServer.stop();
        Activity again = AppDriver.start(open);
        waitForRows(again, 3);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) again.findViewById(R.id.updateTimeText)).getText().toString()
                        .startsWith("注：课程已学习记录截止为 ");
            }
        });
        // With the earlier list shown, the error view stays hidden.
        assertFalse(again.findViewById(R.id.load_err).isShown());
        // Restarted so later tests find the server running.
        SchoolServer.start();
    }

    @Test
    public void withoutAListTheErrorTellsWhy() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        Intent open = new Intent(main, CwareActivity.class);
        // offline: nothing is asked
        setOnline(false);
        // Offline, the screen shows the network message without asking the server.
        Activity offline = AppDriver.start(open);
        waitForText(offline, "请检查网络后重试");
        // Online again before the server-down case, so that case reaches the server and fails
        // there.
        setOnline(true);
        // the server does not answer
        AppDriver.settle();
        SchoolServer.stop();
        Activity down = AppDriver.start(open);
        waitForText(down, "很抱歉,数据加载失败,请稍后重试");
        // With the server down the list stays empty.
        assertEquals(0, rows(down).size());
        SchoolServer.start();
    }

    @Test
    public void anExpiredTokenIsRenewed() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        // Captured before the restart so the wait below can see it change.
        String longTime = AppSettings.getInstance().getLongTime();
        AppDriver.settle();
        // a fresh server knows no token the app holds: the list answers "101"
        SchoolServer.stop();
        SchoolServer.start();
        Activity cware = AppDriver.start(new Intent(main, CwareActivity.class));
        waitForText(cware, "请确认您已开课并检查网络后重试");
        // The test passes once the app has stored a different value, i.e. it renewed after the
        // "101" answer.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !AppSettings.getInstance().getLongTime().equals(longTime);
            }
        });
    }
}
