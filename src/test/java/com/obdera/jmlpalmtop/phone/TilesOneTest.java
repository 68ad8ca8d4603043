/*
 * Tests the home-page tiles that open lists for students and teachers. home logs in and settles.
 * tiles and dot build every grid tile through the adapter, and texts gathers the visible text of a
 * view tree. rows waits for a list to fill and turns each row into the string form of its texts.
 * Tests compare those strings with what the stub server holds for the user, and check the tile's
 * red dot before and after the list is opened.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.exam.ui.ExamStuActivity;
import com.obdera.jmlpalmtop.phone.ui.MainActivity;
import com.obdera.jmlpalmtop.prepare.ui.LearnRecordActivity;
import com.obdera.jmlpalmtop.prepare.ui.ResourceAndActionBankAct;
import com.obdera.jmlpalmtop.ts.fragment.MarkActivity;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home tiles 学习记录, 成绩查看, 无纸化 (students) and 资源库, 活动库 (teachers). */
@RunWith(RobolectricTestRunner.class)
public class TilesOneTest extends ServerTestBase {

    private static Activity home(String user, String password) {
        Activity main = AppDriver.loginToHome(user, password);
        AppDriver.waitForTiles(main);
        AppDriver.settle();
        return main;
    }

    private static List<String> tiles(Activity main) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each tile is built from the adapter with no recycled view, so tiles off screen are
            // counted too.
            names.add(texts(grid.getAdapter().getView(i, null, grid)).toString());
        }
        return names;
    }

    /** Whether the tile with that name shows the red dot of news. */
    private static boolean dot(Activity main, String name) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (texts(tile).contains(name)) {
                // The dot shows news when its ivPoint view is VISIBLE.
                return tile.findViewById(R.id.ivPoint).getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError("no " + name + " tile");
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // Invisible and gone views are skipped with all their children, so hidden labels stay out
        // of row text.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Waits for the list to hold at least that many rows; returns the texts of all its rows. */
    private static List<String> rows(Activity page, int listId, final int count) {
        final ListView list = (ListView) page.findViewById(listId);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the page sets it.
                return list.getAdapter() != null && list.getAdapter().getCount() >= count;
            }
        });
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row with one TextView gives "[text]" and one with two gives "[a, b]".
            rows.add(texts(adapter.getView(i, null, list)).toString());
        }
        return rows;
    }

    @Test
    public void studentSeesOwnClassroomRecordsNewestFirstWithTotal() {
        Activity main = home("zhangsan", "zs123456");
        // Students have no 资源库 tile.
        assertTrue(tiles(main).toString(), !tiles(main).toString().contains("资源库"));
        // records the list has not shown yet: the tile has the red dot until the list is opened
        assertTrue(dot(main, "学习记录"));
        Activity page = AppDriver.openTile(main, "学习记录");
        assertEquals(LearnRecordActivity.class, page.getClass());
        List<String> rows = rows(page, R.id.learn_record_list, 3);
        // zhangsan's three marks (lisi's and zhaoliu's are not his), newest first
        assertEquals(3, rows.size());
        assertEquals("[2026-12-09 高中物理（必修一）\n课堂表现：3分]", rows.get(0));
        // Row 2 is the oldest mark.
        assertEquals("[2026-11-30 高中数学（必修一）\n课堂表现：5分]", rows.get(2));
        // The total is 3 + 8 + 5 = 16: physics 3, and the two maths marks that make the 13 checked
        // in the next test.
        assertEquals("共3条课堂记录，累计得分16分",
                ((TextView) page.findViewById(R.id.learn_record_summary)).getText().toString());
        page.finish();
        ((MainActivity) main).onResume();
        AppDriver.settle();
        assertFalse(dot(main, "学习记录"));
    }

    @Test
    public void studentSeesScoresPerCourseAndPaperlessExams() {
        Activity main = home("zhangsan", "zs123456");
        Activity page = AppDriver.openTile(main, "成绩查看");
        assertEquals(MarkActivity.class, page.getClass());
        AppDriver.settle();
        String rows = rows(page, R.id.lv_list, 3).toString();
        assertTrue(rows, rows.contains("[高中数学（必修一）, 共2次评分, 13分]"));
        assertTrue(rows, rows.contains("[高中物理（必修一）, 共1次评分, 3分]"));
        page.finish();
        Activity exams = AppDriver.openTile(main, "无纸化");
        assertEquals(ExamStuActivity.class, exams.getClass());
        // At least four rows are awaited.
        rows(exams, R.id.lv_examstu, 4);   // header, two exams, footer
    }

    @Test
    public void teacherSeesResourcesAndActivitiesOfOwnCourses() {
        Activity main = AppDriver.teacherHome();
        AppDriver.settle();
        // Teachers have no 学习记录 tile.
        assertTrue(tiles(main).toString(), !tiles(main).toString().contains("学习记录"));
        Activity page = AppDriver.openTile(main, "资源库");
        assertEquals(ResourceAndActionBankAct.class, page.getClass());
        List<String> rows = rows(page, R.id.bank_list, 2);
        // Only the two resources of the teacher's own courses are listed.
        assertEquals("[[集合的含义（课件）  .pdf], [函数的图像（视频）  .mp4]]", rows.toString());
        assertEquals("资源库", ((TextView) page.findViewById(R.id.bank_title)).getText().toString());
        page.finish();
        page = AppDriver.openTile(main, "活动库");
        rows = rows(page, R.id.bank_list, 5);
        assertEquals(5, rows.size());
        assertEquals("[[投票] 你更常用哪种方法表示集合？\n高中数学（必修一）]", rows.get(0));
        assertEquals("共5个活动", ((TextView) page.findViewById(R.id.bank_summary)).getText().toString());
    }

    @Test
    public void courseMenuOpensTheActivityBank() {
        Activity main = AppDriver.teacherHome();
        AppDriver.settle();
        // Opens the lesson page of course 1 from the teacher's home.
        Activity lesson = AppDriver.lessonOfCourse(main, 1);
        // the fourth bottom tab's menu: 视频课程 资源库 活动库
        AppDriver.tap(lesson, R.id.tv_course_forth);
        ((ViewGroup) CourseTabBinder.popupWindow.getContentView()).getChildAt(2).performClick();
        Activity bank = AppDriver.follow(lesson);
        assertEquals(ResourceAndActionBankAct.class, bank.getClass());
        // The bank opened from the menu shows the 活动库 title and its five activities.
        assertEquals("活动库", ((TextView) bank.findViewById(R.id.bank_title)).getText().toString());
        assertEquals(5, rows(bank, R.id.bank_list, 5).size());
    }
}
