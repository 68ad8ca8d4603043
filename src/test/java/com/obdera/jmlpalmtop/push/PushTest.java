package com.obdera.jmlpalmtop.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.notice.NoticeActivity;
import com.obdera.jmlpalmtop.student.activity.StudentCourseActivity;
import com.obdera.jmlpalmtop.ts.activity.MessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** Push messages (sent by the server replacement, delivered as the push service's broadcast) and the notices tile. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {

    /** The titles the screen's list shows, once it has loaded at least one. */
    private static List<String> loadedTitles(Activity activity) {
        final ListView list = (ListView) activity.findViewById(R.id.lv_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        return titles(activity);
    }

    private static List<String> titles(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /** Taps the row with the title. */
    private static void tapRow(Activity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.lv_list);
        int i = loadedTitles(activity).indexOf(title);
        assertTrue(title, i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static String dialogMessage() {
        AlertDialog dialog = AppDriver.waitForDialog(AlertDialog.class);
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static JSONObject push(String to, String title, String content, String action, String data)
            throws Exception {
        return new JSONObject(AppDriver.httpPost("http://127.0.0.1:18080/push/send", "to=" + to
                + "&title=" + URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&action=" + action + "&data=" + URLEncoder.encode(data, "UTF-8")));
    }

    /** Delivers a notification as the push service does when the user taps it. */
    private static void open(JSONObject sent) throws Exception {
        open(sent.getString("alert"), sent.getString("extra"));
    }

    /** Delivers a tapped notification with this alert and extra (none when null). */
    private static void open(String alert, String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
        if (extra != null) {
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void pushedMessageShowsInTheListAndOpens() throws Exception {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        AppDriver.dropSystemIntents();
        JSONObject sent = push("uid:20001", "停课通知", "明天下午停课一次。", "command_action_notice",
                "{\"noticeID\":\"n8001\"}");
        assertEquals(1, sent.getInt("code"));
        open(sent);
        final Activity messages = AppDriver.follow(main);
        assertTrue(messages instanceof MessageActivity);
        // Newest first; the class's and the user's own, not another school's nor the teachers'.
        List<String> shown = loadedTitles(messages);
        assertEquals("停课通知", shown.get(0));
        assertTrue(shown.contains("期中考试安排") && shown.contains("催学提醒"));
        assertFalse(shown.contains("寒假通知") || shown.contains("教研会议"));
        tapRow(messages, "停课通知");
        assertTrue(dialogMessage().startsWith("明天下午停课一次。"));

        // A message deleted after the list was loaded: told so, and the list drops it.
        AppDriver.httpPost("http://127.0.0.1:18080/push/delete", "pushID=m9002");
        tapRow(messages, "催学提醒");
        AppDriver.waitForToast("该消息不存在或已删除");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !titles(messages).contains("催学提醒");
            }
        });
    }

    @Test
    public void notificationWithOnlyAnAlertOpensNothing() throws Exception {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        AppDriver.dropSystemIntents();
        // a plain text notification (as sent from the push console): the alert and no extra
        open("明天下午停课一次。", null);
        AppDriver.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void courseMessageOpensTheCourseAtItsColumn() throws Exception {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        AppDriver.dropSystemIntents();
        // "zygj" messages must repeat the action inside data; an exam message opens the course at its exam column.
        open(push("uid:20001", "考试提醒", "第一章测验已开始。", "zygj",
                "{\"action\":\"zygj\",\"type\":\"jpush_action_exam\",\"cwID\":\"7001\",\"courseID\":\"8501\"}"));
        Activity course = AppDriver.follow(main);
        assertTrue(course instanceof StudentCourseActivity);
        assertEquals(4, course.getIntent().getIntExtra("columnId", 0));
        assertEquals("7001", course.getIntent().getStringExtra("cwID"));
    }

    @Test
    public void noticesTileShowsTheUsersNoticesAndOne() throws Exception {
        String news = AppDriver.api("NOTICE_NEWS") + "?userID=20001";
        assertEquals("1", new JSONObject(AppDriver.httpGet(news)).getString("hasNew"));
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        Activity notices = AppDriver.openTile(main, "通知");
        assertTrue(notices instanceof NoticeActivity);
        // The class's notice and the one sent to zhangsan by uid, newest first; not the unsent draft.
        List<String> shown = loadedTitles(notices);
        assertEquals(2, shown.size());
        assertEquals("数学作业补交", shown.get(0));
        assertEquals("周三数学课调到下午", shown.get(1));
        assertEquals("0", new JSONObject(AppDriver.httpGet(news)).getString("hasNew"));
        tapRow(notices, "周三数学课调到下午");
        assertTrue(dialogMessage().startsWith("本周三的数学课调到下午第二节"));
    }
}
