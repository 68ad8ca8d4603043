/*
 * Robolectric tests that drive the feedback screens as the student zhangsan, starting from the
 * personal page, against the server set up by ServerTestBase. openFeedback logs in, keeps the
 * personal page in the field personal and returns the feedback screen. openHistory taps that
 * screen's second button and waits until the history list exists. Views are found by walking the
 * window's view tree depth-first, either the n-th view of a type or the first TextView with
 * exactly the given text.
 */
package com.obdera.jmlpalmtop.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** 问题反馈 from the personal page: sending feedback, its history and one answered feedback's detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTestBase {

    @Test
    public void sentFeedbackShowsInHistoryWithTheAnsweredOnes() {
        Activity feedback = openFeedback("zhangsan", "zs123456");
        ((EditText) child(feedback, EditText.class, 0)).setText("作业页面字太小");
        // The first Button in layout order submits the text; success shows a toast and closes the
        // screen.
        child(feedback, Button.class, 0).performClick();
        AppDriver.waitForLatestToast("反馈已提交，谢谢！");
        assertTrue(feedback.isFinishing());

        // 问题反馈 again from the personal page, then 历史记录.
        ((View) findText(personal.getWindow().getDecorView(), "问题反馈").getParent()).performClick();
        Activity history = openHistory(AppDriver.follow(personal));
        List<String> texts = AppDriver.texts(history);
        assertTrue(texts.contains("作业页面字太小"));
        assertTrue(texts.contains("视频课件播放到一半会卡住"));
        assertTrue(texts.contains("希望错题集可以按章节导出"));
        // Another student's feedback is not listed.
        assertFalse(texts.contains("登录时偶尔提示网络错误"));
        // Newest first: what was just sent heads the list.
        ListView list = (ListView) history.findViewById(android.R.id.list);
        // Child 0 is the list's header, so child 1 is the newest feedback row.
        assertEquals("作业页面字太小", ((TextView) list.getChildAt(1).findViewById(R.id.tv_sj)).getText().toString());
    }

    @Test
    public void answeredFeedbackOpensWithTheSchoolsReply() {
        Activity history = openHistory(openFeedback("zhangsan", "zs123456"));
        ListView list = (ListView) history.findViewById(android.R.id.list);
        // Oldest entry (after the header) is the answered one, its reply not read yet.
        int last = list.getChildCount() - 1;
        assertEquals(View.VISIBLE, list.getChildAt(last).findViewById(R.id.iv_hd).getVisibility());
        // With one header, the child index, the adapter position and the id all coincide.
        list.performItemClick(list.getChildAt(last), last, last);
        final Activity detail = AppDriver.follow(history);
        // The detail fills in its reply asynchronously, so the test polls for it before checking
        // the original text.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(detail).contains("已修复课件转码问题，请重新下载该课件后观看。");
            }
        });
        assertTrue(AppDriver.texts(detail).contains("视频课件播放到一半会卡住"));
    }

    @Test
    public void emptyFeedbackIsAskedForAndNotSent() {
        Activity feedback = openFeedback("zhangsan", "zs123456");
        ((EditText) child(feedback, EditText.class, 0)).setText("   ");
        child(feedback, Button.class, 0).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        Activity history = openHistory(feedback);
        List<String> texts = AppDriver.texts(history);
        assertTrue(texts.contains("希望错题集可以按章节导出"));
        ListView list = (ListView) history.findViewById(android.R.id.list);
        // The adapter count includes header views; subtracting them leaves the feedback rows, and
        // 2 shows the blank text added none.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    /**
     * Set by openFeedback and read again by the first test to reopen feedback.
     */
    private Activity personal;

    /** Logs in, opens the personal page from the school name and taps 问题反馈. */
    private Activity openFeedback(String user, String password) {
        Activity home = AppDriver.loginToHome(user, password);
        AppDriver.dropSystemIntents();
        home.findViewById(R.id.personal_header_name).performClick();
        personal = AppDriver.follow(home);
        ((View) findText(personal.getWindow().getDecorView(), "问题反馈").getParent()).performClick();
        return AppDriver.follow(personal);
    }

    private static Activity openHistory(Activity feedback) {
        // Index 1 is the second Button in layout order, which opens the history.
        child(feedback, Button.class, 1).performClick();
        final Activity history = AppDriver.follow(feedback);
        // The history may build its list after starting, so it is polled for; settling again lets
        // rows lay out before callers read children.
        AppDriver.settle();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return history.findViewById(android.R.id.list) != null;
            }
        });
        AppDriver.settle();
        return history;
    }

    /** The n-th view of the given type on the screen, in layout order. */
    private static View child(Activity activity, Class<?> type, int n) {
        // The counter sits in a one-element array so every recursive call decrements the same
        // value.
        int[] count = {n};
        return find(activity.getWindow().getDecorView(), type, count);
    }

    /**
     * Searches depth-first in pre-order and returns null when there are fewer than n+1 matches.
     */
    private static View find(View view, Class<?> type, int[] count) {
        // This is a post-decrement, and it runs only for views of the type. For example, with n=1
        // the first match tests 1==0 and leaves 0, and the second match tests 0==0 and is
        // returned.
        if (type.isInstance(view) && count[0]-- == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, count);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Buttons and EditTexts are TextViews too, so they can match; the first full-text match in
     * depth-first order wins.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
