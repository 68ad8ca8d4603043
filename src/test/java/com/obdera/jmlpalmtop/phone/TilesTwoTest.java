/*
 * Robolectric tests that log in, open home-grid tiles and check the rows each tile's screen builds
 * from server data. `home` logs in and waits for the tiles. `tile` and `texts` find tiles and
 * visible labels by inflating adapter views. `rows` waits until a list's adapter holds an exact
 * row count, then inflates each row fresh. The tests cover weighted assessment totals and ranks,
 * signing up for an activity and a full activity, which tiles a teacher gets, and a course
 * purchase whose order stays unpaid. Each test reads the rows again after an action instead of
 * reusing earlier row views.
 */
package com.obdera.jmlpalmtop.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.check.CheckActivity;
import com.obdera.jmlpalmtop.education.view.activity.ExtracurricularActivity;
import com.obdera.jmlpalmtop.education.view.activity.StudentExtracurricularActivity;
import com.obdera.jmlpalmtop.pay.view.SelfCourseActivity;
import com.obdera.jmlpalmtop.pay.wechat.GetOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The home tiles 评估检测, 活动 and 购课 (data/tiletwo.json of the server replacement). */
@RunWith(RobolectricTestRunner.class)
public class TilesTwoTest extends ServerTestBase {

    /**
     * Logs in with the given account, then waits for the home grid's tiles and lets pending work
     * settle, so callers can inspect the grid at once.
     */
    private static Activity home(String user, String password) {
        Activity main = AppDriver.loginToHome(user, password);
        AppDriver.waitForTiles(main);
        AppDriver.settle();
        return main;
    }

    /** The position of the home page's tile with that name, or -1. */
    private static int tile(Activity main, String name) {
        // Each tile's view is built through the adapter with no convert view, so this works even
        // when the grid has not laid out its children.
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Returns the first position whose visible texts include the name exactly as one
            // label.
            if (texts(grid.getAdapter().getView(i, null, grid)).contains(name)) {
                return i;
            }
        }
        // The teacher test relies on this -1 to assert that a tile is absent.
        return -1;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        collect(v, out);
        return out;
    }

    /**
     * Walks the tree depth-first, parent before children, appending each visible TextView's text.
     */
    private static void collect(View v, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped with its whole subtree, so hidden labels
        // such as a teacher's hidden join button never appear in the list.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits for the list to hold that many rows; returns each row's view. */
    private static List<View> rows(Activity page, int listId, final int count) {
        final ListView list = (ListView) page.findViewById(listId);
        // The adapter can still be null while the screen waits for its data. Waiting for equality
        // rather than at least `count` makes a list that is short or too long keep the test
        // waiting instead of passing.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            // Rows are freshly inflated snapshots. After a click changes the data, callers must
            // call `rows` again to see the new state.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    @Test
    public void assessmentsShowTheStudentsWeightedTotalLevelAndRank() {
        Activity page = AppDriver.openTile(home("zhangsan", "zs123456"), "评估检测");
        // `instanceof` accepts subclasses, whereas the activity test below insists on the exact
        // class.
        assertTrue(page instanceof CheckActivity);
        List<View> rows = rows(page, R.id.lv_check, 2);
        // 92*30% + 88*30% + 80*40% = 86 (lisi 56.7); 78*50% + 84*50% = 81 (lisi 92.5)
        assertTrue(texts(rows.get(0)).toString(), texts(rows.get(0)).contains("总分 86.0  良好  班级第 1/2 名"));
        assertTrue(texts(rows.get(0)).contains("课堂表现 92（30%）  作业完成 88（30%）  期中测验 80（40%）"));
        // The second assessment ranks below the first because its total is lower (81.0 against
        // 86.0).
        assertTrue(texts(rows.get(1)).toString(), texts(rows.get(1)).contains("总分 81.0  良好  班级第 2/2 名"));
    }

    @Test
    public void studentSignsUpOnceAndTheCountGrows() {
        Activity page = AppDriver.openTile(home("zhangsan", "zs123456"), "活动");
        assertEquals(StudentExtracurricularActivity.class, page.getClass());
        List<View> rows = rows(page, R.id.lv_activity, 2);
        // Before signing up, the first activity shows one of three places taken.
        assertTrue(texts(rows.get(0)).toString(), texts(rows.get(0)).contains("已报名 1/3 人"));
        TextView join = (TextView) rows.get(0).findViewById(R.id.tv_activity_join);
        assertEquals("报名", join.getText().toString());
        // `performClick` returns true only when a click listener is attached, so this also proves
        // the button is active.
        assertTrue(join.performClick());
        AppDriver.waitForToast("报名成功");
        AppDriver.settle();
        // The earlier row views were built before the sign-up and keep the old text, so the list
        // is read again.
        rows = rows(page, R.id.lv_activity, 2);
        assertTrue(texts(rows.get(0)).toString(), texts(rows.get(0)).contains("已报名 2/3 人"));
        join = (TextView) rows.get(0).findViewById(R.id.tv_activity_join);
        assertEquals("已报名", join.getText().toString());
        // After signing up, the button has no listener left, so a second tap cannot sign up twice.
        assertFalse(join.hasOnClickListeners());
    }

    @Test
    public void teacherSeesOnlyTheActivitiesTheyPublished() {
        Activity main = AppDriver.teacherHome();
        AppDriver.settle();
        // The teacher's home has no purchase or assessment tile at all.
        assertEquals(-1, tile(main, "购课"));
        assertEquals(-1, tile(main, "评估检测"));
        Activity page = AppDriver.openTile(main, "活动");
        assertEquals(ExtracurricularActivity.class, page.getClass());
        List<View> rows = rows(page, R.id.lv_activity, 2);
        assertEquals("校园科技节机器人展", ((TextView) rows.get(0).findViewById(R.id.tv_activity_title)).getText().toString());
        assertEquals("冬季长跑接力", ((TextView) rows.get(1).findViewById(R.id.tv_activity_title)).getText().toString());
        // Teachers see their activities without the join button, which is hidden rather than
        // disabled.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.tv_activity_join).getVisibility());
    }

    @Test
    public void buyingACourseMakesAnOrderThatStaysUnpaid() {
        Activity main = home("zhangsan", "zs123456");
        Activity page = AppDriver.openTile(main, "购课");
        assertTrue(page instanceof SelfCourseActivity);
        List<View> rows = rows(page, R.id.lv_self_course, 3);
        // The third course is already owned, and the second is still to be bought.
        assertEquals("已购买", ((TextView) rows.get(2).findViewById(R.id.tv_self_course_buy)).getText().toString());
        TextView buy = (TextView) rows.get(1).findViewById(R.id.tv_self_course_buy);
        assertEquals("购买", buy.getText().toString());
        assertTrue(buy.performClick());
        // `follow` returns the activity that the course list started from the tap.
        Activity order = AppDriver.follow(page);
        assertTrue(order instanceof GetOrderActivity);
        AppDriver.settle();
        assertTrue(AppDriver.texts(order).toString(), AppDriver.texts(order).contains("订单：高一物理实验精讲"));
        assertTrue(AppDriver.texts(order).contains("应付金额：¥99"));
        // 微信支付: the payment stand-in answers unpaid, and the course is still to be bought
        ArrayList<View> pay = new ArrayList<View>();
        // Finds views by their shown text, and the first match is taken as the pay button.
        order.getWindow().getDecorView().findViewsWithText(pay, "微信支付", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(pay.get(0).performClick());
        AppDriver.waitForToast("支付未完成，订单未支付");
        // Reopens the tile from home so a new course list loads fresh data. It shows the purchase
        // was not recorded.
        Activity again = AppDriver.openTile(main, "购课");
        rows = rows(again, R.id.lv_self_course, 3);
        assertEquals("购买", ((TextView) rows.get(1).findViewById(R.id.tv_self_course_buy)).getText().toString());
    }

    @Test
    public void aFullActivityCannotBeJoined() throws Exception {
        // two more students fill 校园科技节机器人展 (quota 3, zhaoliu signed up already)
        for (String uid : new String[]{"20002", "20005"}) {
            // Posts straight to the server's join API for two other user ids. Each must succeed,
            // bringing the first activity to its quota of 3.
            assertTrue(AppDriver.httpPost(AppDriver.api("ACTIVITY_JOIN"), "uid=" + uid + "&activityID=ac01").contains("报名成功"));
        }
        // A repeated sign-up by the same user is refused with its own message and does not raise
        // the count.
        assertTrue(AppDriver.httpPost(AppDriver.api("ACTIVITY_JOIN"), "uid=20002&activityID=ac01").contains("已经报过名了"));
        Activity page = AppDriver.openTile(home("zhangsan", "zs123456"), "活动");
        List<View> rows = rows(page, R.id.lv_activity, 2);
        assertTrue(texts(rows.get(0)).toString(), texts(rows.get(0)).contains("已报名 3/3 人"));
        TextView join = (TextView) rows.get(0).findViewById(R.id.tv_activity_join);
        // A full activity shows the full label, and its button has no listener.
        assertEquals("已满", join.getText().toString());
        assertFalse(join.hasOnClickListeners());
    }

    @Test
    public void anAssessmentWithoutTheStudentsMarksIsNotRated() {
        // This student has no marks in the only assessment. Each category shows a dash with its
        // weight, and no total or level is given.
        Activity page = AppDriver.openTile(home("ysxs01", "123456"), "评估检测");
        List<View> rows = rows(page, R.id.lv_check, 1);
        assertTrue(texts(rows.get(0)).toString(), texts(rows.get(0)).contains("未评估"));
        assertTrue(texts(rows.get(0)).contains("课堂表现 -（40%）  期中测验 -（60%）"));
    }
}
