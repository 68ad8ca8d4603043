package com.obdera.jmlpalmtop.webcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.webcastgb.livemodule.live.qa.LiveQAComponent;
import com.obdera.webcastgb.newliving.NewLiveRtcPlayActivity;
import com.obdera.webcastgb.util.CcLiveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Watching a live class as zhangsan: the room of 高中数学答疑直播间 (CCROOM9102, on now) is entered from the
 * 直播 tile, the list and the class's detail; the room's events come through the live SDK's stand-in and what the
 * student answers goes back through it.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends ServerTestBase {

    private static Activity logIn() {
        // the SDK's room is one per process: leave the one an earlier test joined
        DWLive.getInstance().stop();
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.settle();
        return main;
    }

    private static Activity openRoom() {
        return openRoom(logIn());
    }

    /**
     * From the home page as a user goes: the 直播 tile, the class in the list, its detail's button (添加直播 first
     * if the class isn't added yet, then 进入直播); the detail opens the room through CcLiveUtil.
     */
    private static Activity openRoom(Activity main) {
        final Activity lives = AppDriver.openTile(main, "直播");
        final ListView list = (ListView) lives.findViewById(R.id.webcast_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains("高中数学答疑直播间（长期开放）")) {
                list.performItemClick(row, i, i);
            }
        }
        final Activity detail = AppDriver.follow(lives);
        final TextView button = (TextView) detail.findViewById(R.id.tv_price);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return button.getText().toString().matches("添加直播|进入直播");
            }
        });
        if (button.getText().toString().equals("添加直播")) {
            AppDriver.tap(detail, R.id.tv_price);
            AppDriver.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return button.getText().toString().equals("进入直播");
                }
            });
        }
        AppDriver.tap(detail, R.id.tv_price);
        final Intent[] next = new Intent[1];
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // the room's permission requests (system intents) are passed over
                next[0] = Shadows.shadowOf(detail).getNextStartedActivity();
                return next[0] != null && next[0].getComponent() != null;
            }
        });
        Activity room = AppDriver.start(next[0]);
        assertTrue(room instanceof NewLiveRtcPlayActivity);
        assertEquals("CCROOM9102", DWLive.getInstance().getRoomId());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return DWLive.getInstance().getListener() != null;
            }
        });
        return room;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View popupView(int id) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void roomShowsIntroAndChatAndSendsChat() {
        Activity main = logIn();
        // a class whose room id is missing can't be entered
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // what the home page started before
        }
        CcLiveUtil.openLive(main, "", "CCUSER01", PageExtra.getUid(), "", "2026-12-10 08:00:00", "LC9102");
        AppDriver.waitForLatestToast("进入直播间失败");
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity() == null);

        final Activity room = openRoom(main);
        assertTrue(AppDriver.texts(room).containsAll(Arrays.asList("课程纲要", "互动聊天")));
        // the stream is playing: the room's controls come up
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(room).containsAll(Arrays.asList("视频/文档", "线路", "直播中"));
            }
        });
        assertTrue(AppDriver.texts(room).toString().contains("长期开放的数学答疑直播间"));
        // both rows of controls show, neither over the other, and the small video window at the top right is over neither
        ViewGroup content = (ViewGroup) room.findViewById(android.R.id.content);
        Rect window = new Rect(), options = new Rect(), barrageRow = new Rect(), page = new Rect();
        content.getChildAt(content.getChildCount() - 1).getGlobalVisibleRect(window);
        assertTrue(room.findViewById(R.id.portrait_option_layout).getGlobalVisibleRect(options));
        assertTrue(room.findViewById(R.id.live_send_barrage_emoji_view).getGlobalVisibleRect(barrageRow));
        assertFalse(options + " " + barrageRow + " " + window, Rect.intersects(options, barrageRow)
                || Rect.intersects(window, options) || Rect.intersects(window, barrageRow));

        AppDriver.tapOnScreen(((ViewGroup) room.findViewById(R.id.newLive_tablayout_view)).getChildAt(1));   // 互动聊天
        // an empty message is refused and nothing goes to the room
        AppDriver.type(room, R.id.chat_et, "   ");
        AppDriver.tap(room, R.id.chat_send_tv);
        AppDriver.waitForLatestToast("发送内容不能为空");
        assertTrue(DWLive.getInstance().getSentChats().isEmpty());

        AppDriver.type(room, R.id.chat_et, "老师好，第三题不会");
        AppDriver.tapOnScreen(room.findViewById(R.id.chat_send_tv));    // where it shows, beside the video window
        assertEquals(Arrays.asList("老师好，第三题不会"), DWLive.getInstance().getSentChats());
        // a classmate's message arrives from the room
        DWLive.getInstance().getListener().onPublicChatMessage(new com.bokecc.sdk.mobile.live.pojo.ChatMessage(
                "20002", "lisi", "我也想问这题", "19:01:00", true));
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) room.findViewById(R.id.new_live_chat_recyclerView);
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertTrue(AppDriver.texts(room).contains("我也想问这题"));
        // the small window sits over the top video/document area, clear of the tabs, messages and input row
        room.findViewById(R.id.ll_pc_live_msg_layout).getGlobalVisibleRect(page);
        assertFalse(window + " over " + page, Rect.intersects(window, page));
        // both went onto the barrage as well
        DanmakuView barrage = (DanmakuView) room.findViewById(R.id.live_barrage);
        assertEquals(2, barrage.getItems().size());
        assertEquals("老师好，第三题不会", barrage.getItems().get(0).b.toString());

        // the barrage switched off: chat goes on, the barrage takes no more
        AppDriver.tap(room, R.id.new_live_show_hide_barrage_iv);
        AppDriver.waitForLatestToast("已关闭弹幕");
        DWLive.getInstance().getListener().onPublicChatMessage(new com.bokecc.sdk.mobile.live.pojo.ChatMessage(
                "20002", "lisi", "懂了", "19:02:00", true));
        AppDriver.settle();
        assertTrue(AppDriver.texts(room).contains("懂了"));
        assertEquals(2, barrage.getItems().size());
        AppDriver.tap(room, R.id.new_live_show_hide_barrage_iv);
        AppDriver.waitForLatestToast("已开启弹幕");
    }

    /**
     * The room opens in document mode with the document filling the main area; in portrait the barrage row's emoji
     * grid shows whole and takes taps, 线路 still opens, and its popup lists the room's lines (CCROOM9102 has 3): a
     * popup closed with nothing chosen changes nothing, 线路2 goes to the SDK.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // the line names are measured as drawn
    public void roomShowsItsDocumentEmojiGridAndLines() {
        final Activity room = openRoom();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(room).contains("线路");
            }
        });
        View main = room.findViewById(R.id.rl_video_container);
        View document = ((ViewGroup) main).getChildAt(0);
        assertEquals(main.getWidth() + "x" + main.getHeight(), document.getWidth() + "x" + document.getHeight());

        AppDriver.tapOnScreen(room.findViewById(R.id.new_live_send_emoji_iv));
        AppDriver.settle();
        RecyclerView grid = (RecyclerView) room.findViewById(R.id.chat_emoji_recyclerView);
        EditText input = (EditText) room.findViewById(R.id.new_live_send_barrage_et);
        TextView send = (TextView) room.findViewById(R.id.new_live_chat_send_tv);
        assertFalse(send.isEnabled());
        AppDriver.tapOnScreen(grid.getChildAt(0));
        assertEquals("😀", input.getText().toString());
        assertTrue(send.isEnabled());
        AppDriver.tapOnScreen(grid.getChildAt(grid.getAdapter().getItemCount() - 1));    // ⌫, the grid's last
        assertEquals("", input.getText().toString());

        AppDriver.tapOnScreen(room.findViewById(R.id.portrait_tv_circuit_cut));
        RecyclerView lines = (RecyclerView) popupView(R.id.new_live_line_cut_popup_recyclerView);
        AppDriver.settle();
        assertEquals(Arrays.asList("线路1", "线路2", "线路3"), texts(lines));
        for (int i = 0; i < lines.getChildCount(); i++) {      // each line's name shows whole
            TextView line = (TextView) lines.getChildAt(i);
            assertTrue(line.getText() + " is cut off", line.getWidth() - line.getTotalPaddingLeft()
                    - line.getTotalPaddingRight() >= line.getPaint().measureText(line.getText().toString()));
        }
        popupView(R.id.iv_close_popup).performClick();
        assertEquals(0, DWLive.getInstance().getPlaySource());
        AppDriver.tapOnScreen(room.findViewById(R.id.portrait_tv_circuit_cut));
        AppDriver.settle();
        AppDriver.tapOnScreen(lines.getChildAt(1));
        assertEquals(1, DWLive.getInstance().getPlaySource());
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        AppDriver.tapOnScreen(room.findViewById(R.id.portrait_tv_circuit_cut));     // 线路2 is the one marked
        AppDriver.settle();
        assertTrue(((TextView) lines.getChildAt(1)).getCurrentTextColor() != ((TextView) lines.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void voteRollCallAndAnnouncementAreAnswered() {
        Activity room = openRoom();
        DWLiveListener roomEvents = DWLive.getInstance().getListener();

        // the teacher starts a 4-option single-choice vote; submitting with nothing chosen is refused
        roomEvents.onVoteStart(4, 0);
        AppDriver.settle();
        popupView(R.id.btn_qs_submit).performClick();
        AppDriver.waitForLatestToast("请先选择答案");
        assertTrue(DWLive.getInstance().getSentVotes().isEmpty());
        popupView(R.id.rb_multi_2).performClick();
        popupView(R.id.btn_qs_submit).performClick();
        assertEquals(Arrays.<Object>asList(2), DWLive.getInstance().getSentVotes());

        // roll call: the pop-up counts down and signing in answers it
        roomEvents.onRollCall(30);
        AppDriver.settle();
        TextView countDown = (TextView) popupView(R.id.rollcall_reverse_time);
        assertTrue(countDown.getText().toString().startsWith("签到倒计时 00:"));
        popupView(R.id.btn_rollcall).performClick();
        AppDriver.waitForLatestToast("签到成功");
        assertEquals(1, DWLive.getInstance().getRollCallCount());

        // an announcement brings up the 公告 handle; tapping it opens the announcement
        roomEvents.onAnnouncement(false, "今晚作业：课本第35页练习");
        AppDriver.settle();
        assertTrue(AppDriver.texts(room).contains("公告"));
        assertFalse(AppDriver.texts(room).contains("今晚作业：课本第35页练习"));
        AppDriver.tapOnScreen(room.findViewById(R.id.re_handle_announce));
        AppDriver.settle();
        assertTrue(AppDriver.texts(room).contains("今晚作业：课本第35页练习"));
    }

    @Test
    public void closingTheAnnouncementBringsBackItsHandle() {
        Activity room = openRoom();
        DWLive.getInstance().getListener().onAnnouncement(false, "今晚作业：课本第35页练习");
        AppDriver.settle();
        AppDriver.tapOnScreen(room.findViewById(R.id.re_handle_announce));
        AppDriver.settle();
        AppDriver.tapOnScreen(room.findViewById(R.id.close_announce));
        AppDriver.settle();
        assertFalse(AppDriver.texts(room).contains("今晚作业：课本第35页练习"));
        assertTrue(AppDriver.texts(room).contains("公告"));
    }

    @Test
    public void twoOptionMultipleChoiceResultShowsBothAnswers() {
        openRoom();
        DWLiveListener roomEvents = DWLive.getInstance().getListener();
        roomEvents.onVoteStart(2, 1);
        AppDriver.settle();
        popupView(R.id.cb_multi_0).performClick();
        popupView(R.id.cb_multi_1).performClick();
        popupView(R.id.btn_qs_submit).performClick();
        AppDriver.settle();
        roomEvents.onVoteResult("{\"voteId\":\"v2\",\"voteType\":1,\"voteCount\":2,\"correctOption\":[0,1],"
                + "\"statisics\":[{\"count\":1,\"option\":0,\"percent\":\"100\"},{\"count\":1,\"option\":1,\"percent\":\"100\"}]}");
        AppDriver.settle();
        String shown = ((TextView) popupView(R.id.tv_user_result)).getText().toString();
        assertTrue(shown, shown.startsWith("您的答案：AB"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The room's 问答 tab: an empty question is refused and nothing goes to the room; a question goes to the room
     * and comes back on the list, and the teacher's answer shows under it.
     */
    @Test
    public void questionIsAskedAndAnswered() {
        final Activity room = openRoom();
        ViewGroup tabs = (ViewGroup) room.findViewById(R.id.newLive_tablayout_view);
        assertEquals(Arrays.asList("课程纲要", "互动聊天", "问答"), texts(tabs));
        for (int i = 0; i < tabs.getChildCount(); i++) {      // each tab's title has room in the 44dp row
            TextView tab = (TextView) tabs.getChildAt(i);
            assertTrue(tab.getText() + " is cut off",
                    tab.getHeight() - tab.getTotalPaddingTop() - tab.getTotalPaddingBottom() >= tab.getLineHeight());
        }
        tabs.getChildAt(2).performClick();
        AppDriver.settle();
        LiveQAComponent qa = find(room.getWindow().getDecorView(), LiveQAComponent.class);
        assertTrue(qa != null && qa.isShown());
        EditText input = find(qa, EditText.class);
        Button ask = find(qa, Button.class);

        input.setText("  ");
        ask.performClick();
        AppDriver.waitForLatestToast("请输入问题内容");
        assertTrue(DWLive.getInstance().getSentQuestions().isEmpty());

        input.setText("空集是任何集合的子集吗？");
        AppDriver.tapOnScreen(ask);
        assertEquals(Arrays.asList("空集是任何集合的子集吗？"), DWLive.getInstance().getSentQuestions());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(room).toString().contains("空集是任何集合的子集吗？");
            }
        });
        assertEquals("", input.getText().toString());

        DWLive.getInstance().getListener().onAnswer(new com.bokecc.sdk.mobile.live.pojo.Answer(
                "1", "是的，空集是任何集合的子集。", "王老师"));
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(room).toString().contains("王老师 回答：是的，空集是任何集合的子集。");
            }
        });
        // an answer to a question nobody asked here shows nowhere
        DWLive.getInstance().getListener().onAnswer(new com.bokecc.sdk.mobile.live.pojo.Answer(
                "9", "别的问题的回答", "王老师"));
        AppDriver.settle();
        assertFalse(AppDriver.texts(room).toString().contains("别的问题的回答"));
    }
}
