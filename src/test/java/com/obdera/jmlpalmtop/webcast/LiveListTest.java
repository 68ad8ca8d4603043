/*
 * Exercises the live-class screens reached from the home page's live tile under Robolectric,
 * against the school server. openLives logs in, opens the tile and waits for rows. A row's text is
 * every TextView found depth-first in a freshly inflated row view, and rows are tapped by matching
 * those texts. Other helpers wait for the detail's action button, open a chapter's expandable list
 * and tap one video in it. The tests check row labels, playing and downloading recordings, replays
 * through ReplayPlayActivity controllers, adding and buying classes, and the my-recordings list.
 * setOnline stores the active network in a static field so that going back online can restore it.
 */
package com.obdera.jmlpalmtop.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.classroom.cwarepackage.download.DownloadPathHelper;
import com.obdera.download.down.DownloadService;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.entity.Video;
import com.obdera.jmlpalmtop.pay.wechat.GetOrderActivity;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;
import com.obdera.jmlpalmtop.webcast.ui.WebCastBackWareActivity;
import com.obdera.jmlpalmtop.webcast.ui.WebCastChapterActivity;
import com.obdera.jmlpalmtop.webcast.ui.WebCastDetailActivity;
import com.obdera.jmlpalmtop.webcast.ui.WebCastListActivity;
import com.obdera.jmlpalmtop.webcast.ui.WebCastPlayerController;
import com.obdera.webcastgb.newliving.ReplayPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 直播 from the home page: the user's live classes, a class's detail and its recorded chapters, my recordings. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest extends ServerTestBase {

    /** Logs in and taps the 直播 tile; returns the live list it opens, once loaded. */
    private static Activity openLives(String user, String password) {
        // openTile taps the named tile on the home screen and returns the screen that opens.
        final Activity list = AppDriver.openTile(AppDriver.loginToHome(user, password), "直播");
        assertTrue(list instanceof WebCastListActivity);
        // The list fills asynchronously, so this polls until the adapter has at least one row.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list(list).getAdapter().getCount() > 0;
            }
        });
        return list;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Buttons are TextView subclasses, so their labels are collected as well; the order is
        // pre-order, parents before children.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static ListView list(Activity lives) {
        return (ListView) lives.findViewById(R.id.webcast_list);
    }

    /** Each row's texts joined, top to bottom. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a new row each time; List.toString joins
            // the texts as "[a, b]", so contains() below can match any single text.
            rows.add(texts(adapter.getView(i, null, list)).toString());
        }
        return rows;
    }

    /** Taps the row whose texts hold the name; returns the screen it opens. */
    private static Activity tapRow(Activity activity, ListView list, String name) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // The first row whose joined text contains the name is tapped, so a name that also
            // appears inside an earlier row's text picks that earlier row.
            if (rows.get(i).contains(name)) {
                // The row index serves as both position and id; follow returns the screen that the
                // click opened.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return AppDriver.follow(activity);
            }
        }
        throw new AssertionError("no row " + name + " in " + rows);
    }

    /** The detail's button once the detail has loaded. */
    private static String waitForButton(final Activity detail, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // tv_price is the detail's action button, and its label only changes once the
                // detail has loaded; the wait is for an exact match, so a different label never
                // ends it.
                return text.equals(((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
            }
        });
        return text;
    }

    private static ExpandableListView chapters(final Activity chapter) {
        final ExpandableListView list = (ExpandableListView) chapter.findViewById(R.id.listview_expend);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Chapters load asynchronously; the list counts as ready once it has at least one
                // group.
                return list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        return list;
    }

    /** Taps a video of a chapter. */
    private static void tapVideo(ExpandableListView list, int group, int child) {
        // Children of a collapsed group have no flat position, so the group is expanded before its
        // child's position is looked up.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // Clicks at the flat position that ExpandableListView maps back to this group and child,
        // with the child index as id.
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, child);
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Going offline saves the current network info first, so setOnline(true) restores it; the
        // two calls must come in that order, false before true.
        if (!online) {
            network = info;
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    private static NetworkInfo network;

    @Test
    public void zhangsanWatchesARecordedClass() throws Exception {
        Activity lives = openLives("zhangsan", "zs123456");
        List<String> rows = rows(list(lives));
        // Three classes for zhangsan, one each ended with a replay, live now and not yet started,
        // in that order.
        assertEquals(rows.toString(), 3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("函数的单调性（直播课）") && rows.get(0).contains("可看回放"));
        assertTrue(rows.get(1), rows.get(1).contains("直播中"));
        assertTrue(rows.get(2), rows.get(2).contains("未开始"));

        Activity detail = tapRow(lives, list(lives), "函数的单调性（直播课）");
        assertTrue(detail instanceof WebCastDetailActivity);
        waitForButton(detail, "观看回放");
        assertTrue(AppDriver.texts(detail).contains("主讲老师：王老师"));
        // The button now reads as a replay, and tapping it opens the chapter list.
        AppDriver.tap(detail, R.id.tv_price);
        Activity chapter = AppDriver.follow(detail);
        assertTrue(chapter instanceof WebCastChapterActivity);
        ExpandableListView list = chapters(chapter);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Group rows show their title in the standard text1 view.
        assertEquals("第一讲 单调性的定义", ((TextView) list.getExpandableListAdapter()
                .getGroupView(0, false, null, list).findViewById(android.R.id.text1)).getText().toString());

        // a plain recording plays in the recorded player, from the server's file (on mobile data once the user agrees)
        tapVideo(list, 0, 0);
        // Tapping a recording on mobile data first asks about mobile-data charges; the exit button
        // agrees and the player starts.
        ExitDialog dialog = AppDriver.waitForDialog(ExitDialog.class);
        assertEquals("当前在移动网络下，可能会产生流量费用", dialog.getContentView().messageView.getText().toString());
        dialog.getContentView().exitButton.performClick();
        Intent play = shadowOf(chapter).getNextStartedActivity();
        assertEquals(WebCastPlayerController.class.getName(), play.getComponent().getClassName());
        // The "videos" extra is a list of Video; its first entry is the one that was tapped.
        Video video = (Video) ((ArrayList<?>) play.getSerializableExtra("videos")).get(0);
        assertEquals("1.1 增函数与减函数", video.getVideoName());
        HttpURLConnection c = (HttpURLConnection) new URL(video.getVideoUrl()).openConnection();
        // Asking for only the first 32 bytes: a 206 answer shows the server serves ranges, and
        // bytes 4 to 7 holding "ftyp" mark the start of an MP4 file.
        c.setRequestProperty("Range", "bytes=0-31");
        assertEquals(206, c.getResponseCode());
        DataInputStream in = new DataInputStream(c.getInputStream());
        byte[] head = new byte[32];
        in.readFully(head);
        in.close();
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));

        // one that has no recording yet, and one tapped while offline
        tapVideo(list, 1, 1);
        // Group 1, child 1 has no recording yet, so only a toast appears.
        AppDriver.waitForLatestToast("该视频暂不支持录播");
        setOnline(false);
        // The finally block brings the network back even if the toast never comes, so later steps
        // still run online.
        try {
            tapVideo(list, 1, 0);
            AppDriver.waitForLatestToast("请连接网络");
        } finally {
            setOnline(true);
        }

        // a free class that has ended is had by the students who see it: ysxs01 (302) watches 古诗文阅读's replay
        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        lives = openLives("ysxs01", "123456");
        detail = tapRow(lives, list(lives), "古诗文阅读（直播课）");
        waitForButton(detail, "观看回放");
        AppDriver.tap(detail, R.id.tv_price);
        // ysxs01 sees one chapter group in this class's replay.
        assertEquals(1, chapters(AppDriver.follow(detail)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aRecordingPlaysAndDownloadsToTheDevice() throws Exception {
        Activity lives = openLives("zhangsan", "zs123456");
        Activity detail = tapRow(lives, list(lives), "函数的单调性（直播课）");
        waitForButton(detail, "观看回放");
        AppDriver.tap(detail, R.id.tv_price);
        Activity chapter = AppDriver.follow(detail);
        tapVideo(chapters(chapter), 1, 0);
        // Agrees to the mobile-data prompt; the player then opens from the chapter screen.
        AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick();
        Activity player = AppDriver.follow(chapter);
        assertTrue(player instanceof WebCastPlayerController);

        // the guide, not seen yet, shows over the player; a tap closes it and the next reaches 返回
        ImageView help = (ImageView) player.findViewById(R.id.helpImageView);
        // isShown also requires every ancestor to be visible, so this checks the guide is actually
        // over the player.
        assertTrue(help.isShown() && help.getDrawable() != null);
        AppDriver.tapOnScreen(help);
        AppDriver.tapOnScreen(player.findViewById(R.id.backButton));
        // The first tap closes the guide, and the second reaches the back button, which shows a
        // popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // on mobile data the wifi-only download setting says no; on wifi the download service fetches the server's file
        AppDriver.tap(player, R.id.download_btn);
        ExitDialog warning = AppDriver.waitForDialog(ExitDialog.class);
        // With the setting to download only on wifi, tapping download on mobile data shows this
        // warning, which is cancelled.
        assertTrue(warning.getContentView().messageView.getText().toString().contains("仅在wifi环境下下载"));
        warning.getContentView().cancelButton.performClick();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected wifi network the active one, so the second tap on download gets past
        // the wifi check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.tap(player, R.id.download_btn);
        AppDriver.waitForLatestToast("开始下载");
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        // Pops started services until DownloadService's intent turns up, or null if the queue runs
        // out.
        while (started != null && !DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf((android.app.Application) app).getNextStartedService();
        }
        assertTrue(started != null);
        // Robolectric only records the start, so the service is built from the recorded intent and
        // created here.
        Robolectric.buildService(DownloadService.class, started).create().get();
        // Download path for the recording with ids 9501 and 950103, as laid out under the app's
        // download directory.
        final File file = new File(DownloadPathHelper.getDownloadPath(app), "9501/950103/videofile");
        // the file takes its whole size before the server's bytes come in
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The file is sized in full before any data arrives, so its length alone doesn't
                // prove anything was fetched; the "ftyp" bytes at offset 4 show the server's first
                // bytes are in place.
                if (file.length() != 196608) {
                    return false;
                }
                byte[] head = new byte[8];
                DataInputStream in = new DataInputStream(new java.io.FileInputStream(file));
                in.readFully(head);
                in.close();
                return "ftyp".equals(new String(head, 4, 4, "US-ASCII"));
            }
        });
    }

    /** Taps a replay (backType 1) of the chapter list; returns the replay screen it opens, at its start. */
    private static ActivityController<ReplayPlayActivity> openReplay(Activity chapter, int group, int child, String length) {
        tapVideo(chapters(chapter), group, child);
        // Robolectric doesn't launch the activity by itself, so the replay screen is built from
        // the intent the tap started.
        Intent next = AppDriver.next(chapter);
        assertEquals(ReplayPlayActivity.class.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views hold the
        // replay's length and a clock at 00:00.
        ActivityController<ReplayPlayActivity> controller = Robolectric.buildActivity(ReplayPlayActivity.class, next).setup();
        Activity replay = controller.get();
        assertEquals(length, ((TextView) replay.findViewById(R.id.replay_duration)).getText().toString());
        assertEquals("00:00", ((TextView) replay.findViewById(R.id.replay_current_time)).getText().toString());
        return controller;
    }

    @Test
    public void classReplaysPlayFromTheStartAndAnUnheldRecordIsRefused() {
        Activity lives = openLives("zhangsan", "zs123456");
        Activity detail = tapRow(lives, list(lives), "函数的单调性（直播课）");
        waitForButton(detail, "观看回放");
        AppDriver.tap(detail, R.id.tv_price);
        Activity chapter = AppDriver.follow(detail);

        // the live SDK's replay logs in to the recording the school names and plays it by its clock
        final ActivityController<ReplayPlayActivity> first = openReplay(chapter, 0, 1, "09:10");
        // Waits for the clock to reach 00:02, which shows the replay is playing.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "00:02".equals(((TextView) first.get().findViewById(R.id.replay_current_time)).getText().toString());
            }
        });
        // turned while playing, it goes on
        Configuration turned = new Configuration(first.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity is read again from the controller after the change, because the controller
        // may now hold a recreated activity; the clock reaching 00:03 shows playback went on.
        first.configurationChange(turned);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "00:03".equals(((TextView) first.get().findViewById(R.id.replay_current_time)).getText().toString());
            }
        });
        assertEquals("09:10", ((TextView) first.get().findViewById(R.id.replay_duration)).getText().toString());
        // Closes the first replay before opening the second, whose length is 06:40.
        first.get().finish();
        openReplay(chapter, 1, 2, "06:40");

        // a recording the SDK's service doesn't hold: its error is shown
        tapVideo(chapters(chapter), 1, 3);
        AppDriver.waitForLatestToast("回放不存在或已被删除");
        // A refused replay starts no activity.
        assertEquals(null, shadowOf(chapter).getNextStartedActivity());
    }

    @Test
    public void addingAFreeClassAndOrderingAPaidOne() {
        Activity lives = openLives("zhangsan", "zs123456");
        Activity detail = tapRow(lives, list(lives), "高中数学答疑直播间（长期开放）");
        waitForButton(detail, "添加直播");
        AppDriver.tap(detail, R.id.tv_price);
        // Adding the free class turns the button into the one that enters it.
        waitForButton(detail, "进入直播");
        // the class is on now and zhangsan has it: the button enters its live room
        AppDriver.tap(detail, R.id.tv_price);
        final Activity from = detail;
        final Intent[] room = new Intent[1];
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // system intents (the room's permission requests) are skipped
                room[0] = shadowOf(from).getNextStartedActivity();
                return room[0] != null && room[0].getComponent() != null;
            }
        });
        assertEquals("com.obdera.webcastgb.newliving.NewLiveRtcPlayActivity", room[0].getComponent().getClassName());
        assertEquals("CCROOM9102", room[0].getStringExtra("roomID"));

        // Goes back to the live list opened earlier to tap the paid class.
        Activity paid = tapRow(lives, list(lives), "三角函数专题（直播课）");
        // A paid class the user lacks shows its price on the button, and tapping it opens an order
        // screen.
        waitForButton(paid, "立即购买（¥99）");
        AppDriver.tap(paid, R.id.tv_price);
        Activity order = AppDriver.follow(paid);
        assertTrue(order instanceof GetOrderActivity);
        assertTrue(AppDriver.texts(order).toString(), AppDriver.texts(order).contains("订单：三角函数专题（直播课）"));
    }

    @Test
    public void myRecordingsListOnlyClassesIHave() {
        Activity lives = openLives("zhangsan", "zs123456");
        // This button opens the user's own recordings.
        AppDriver.tap(lives, R.id.webcast_my_live);
        final Activity mine = AppDriver.follow(lives);
        assertTrue(mine instanceof WebCastBackWareActivity);
        final ListView list = (ListView) mine.findViewById(R.id.listview);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter's count includes header and footer views, so the wait lasts until
                // there is at least one content row.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // rows() reads every adapter position, headers included, so the index tapRow uses is a
        // true list position.
        Activity chapter = tapRow(mine, list, "函数的单调性 直播回放");
        assertTrue(chapter instanceof WebCastChapterActivity);
        assertEquals(2, chapters(chapter).getExpandableListAdapter().getGroupCount());
    }
}
