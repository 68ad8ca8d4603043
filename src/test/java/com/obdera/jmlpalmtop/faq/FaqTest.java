/*
 * Drives the question-and-answer screens under Robolectric through AppDriver, logged in as a
 * student or as a teacher, and then checks each outcome in the server's FAQ list fetched over
 * HTTP. topicAndAskScreen opens a question's related topic the way the exam screens do and returns
 * it together with its ask screen. chooseOnTheBoard steps through the board's chain of list
 * dialogs, one pick per dialog. An activity that started another for a result is handed that
 * result by hand with receiveResult, after which it reloads. The last test posts to the answer
 * endpoint directly to check that the session cookie stored at login decides who may answer.
 */
package com.obdera.jmlpalmtop.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqAskPortraitActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqTeaActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqTopicActivity;
import com.obdera.jmlpalmtop.faq.ui.SelectChapterActivity;
import com.obdera.jmlpalmtop.phone.entity.FaqPluger;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.second.faq.faqboard.FaqBoardNewAct;
import com.obdera.jmlpalmtop.second.faq.faqpoint.FaqPointAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 答疑: a student asks on an exam question and on the board, a teacher answers, and the Q&A session cookie. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest extends ServerTestBase {

    /**
     * Appends the text of every TextView in the tree, each parent before its children; it is used
     * on rows built from the adapter, which need not be on screen.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Polls until some visible text of the activity contains the substring.
     */
    private static void waitForText(final Activity activity, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (String t : AppDriver.texts(activity)) {
                    if (t.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * A single check with no waiting, for text that must already be shown or must be absent.
     */
    private static boolean shows(Activity activity, String text) {
        for (String t : AppDriver.texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** 相关答疑 of an exam question, opened the way the exam screens do (FaqPluger type 2), then its 提问. */
    private static Activity[] topicAndAskScreen() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        // The extras the topic screen reads: course id 11, the exam question's number and names,
        // and type 1.
        Intent intent = new Intent();
        intent.putExtra("siteCourseID", "11");
        intent.putExtra("QNo", "3001");
        intent.putExtra("QNoName", "第一章例题2");
        intent.putExtra("QNoPaperName", "第一章测验");
        intent.putExtra("type", 1);
        FaqPluger faqPluger = new FaqPluger("相关答疑", "");
        faqPluger.setType(2);
        faqPluger.setIntent(intent);
        // start is given the home activity as context, so follow on home picks up the screen it
        // launched.
        faqPluger.start(main);
        Activity topic = AppDriver.follow(main);
        assertEquals(FaqTopicActivity.class, topic.getClass());
        waitForText(topic, "这道题可以画图来求值域吗？");
        assertTrue(shows(topic, "例题2中函数的定义域为什么不含0？"));
        // Questions on other topics are left out of this topic's list.
        assertFalse("a question on another topic", shows(topic, "加速度"));
        // The topic screen's right bar button opens the ask screen.
        AppDriver.tap(topic, R.id.bar_right);
        Activity ask = AppDriver.follow(topic);
        assertEquals(FaqAskLandscapeNewActivity.class, ask.getClass());
        // settle lets the server's reply arrive; the ask button shows only once the server allows
        // this student to ask in the board.
        AppDriver.settle();
        assertTrue("the server lets zhangsan ask in board 11 (course 501)", ask.findViewById(R.id.bar_right).isShown());
        // Topic first, ask second; the topic screen started the ask screen for a result.
        return new Activity[]{topic, ask};
    }

    @Test
    public void studentAsksOnAnExamQuestionAndTheQuestionIsListed() throws Exception {
        Activity[] screens = topicAndAskScreen();
        Activity topic = screens[0];
        Activity ask = screens[1];
        assertTrue(shows(ask, "第一章例题2"));
        AppDriver.type(ask, R.id.faq_ask_content, "极限等于1时分母可以为0吗？");
        AppDriver.tap(ask, R.id.bar_right);
        AppDriver.waitForToast("提问成功");
        // On success the ask screen finishes itself with RESULT_OK.
        assertTrue(ask.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

        // Robolectric does not return results on its own, so the topic screen's pending request is
        // answered with OK, and the new question then appears in its list.
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitForText(topic, "极限等于1时分母可以为0吗？");
        String list = AppDriver.httpGet(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_LIST") + "?uid=20001");
        // The server titles the question with a fixed prefix before the exam question's name, and
        // keeps the content as typed.
        assertTrue(list, list.contains("\"title\":\"掌上课堂 第一章例题2\",\"content\":\"极限等于1时分母可以为0吗？\""));
    }

    /** A picture from the gallery goes with the question: uploaded first, then its address in the question. */
    @Test
    public void aPictureIsUploadedWithTheQuestion() throws Exception {
        Activity ask = topicAndAskScreen()[1];
        // An 8×8 JPEG is written to the cache directory so the picked address points to a real
        // file.
        java.io.File picture = new java.io.File(ask.getCacheDir(), "board.jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        AppDriver.tap(ask, R.id.faq_ask_photo_button);
        // Item 1 of the photo dialog picks from the gallery, which must start ACTION_GET_CONTENT.
        pick(AppDriver.waitForDialog(AlertDialog.class), 1);
        Intent pickIntent = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());
        // The pick is answered with the file's address, after which the preview view is shown.
        shadowOf(ask).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue(ask.findViewById(R.id.faq_ask_photo).isShown());

        AppDriver.type(ask, R.id.faq_ask_content, "黑板上这一步怎么来的？");
        AppDriver.tap(ask, R.id.bar_right);
        AppDriver.waitForToast("提问成功");
        String list = AppDriver.httpGet(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_LIST") + "?uid=20001");
        // The content is stored with an img tag after the text, and in the JSON its quotes may
        // come escaped, so each quote allows an optional backslash; group 1 captures the src up to
        // the next quote or backslash.
        java.util.regex.Matcher img = java.util.regex.Pattern.compile("黑板上这一步怎么来的？<img id=\\\\?\"0\\\\?\" src=\\\\?\"([^\"\\\\]+)").matcher(list);
        assertTrue(list, img.find());
        // The captured address must serve the upload: status 200 and the same length as the local
        // file.
        java.net.HttpURLConnection stored = (java.net.HttpURLConnection) new java.net.URL(img.group(1)).openConnection();
        assertEquals(200, stored.getResponseCode());
        assertEquals(picture.length(), stored.getContentLength());
    }

    /** 拍照: the camera app gets an address it may write to (a content address with the write grant), and its photo is added. */
    @Test
    public void aPhotoTakenWithTheCameraIsAddedToTheQuestion() throws Exception {
        Activity ask = topicAndAskScreen()[1];
        AppDriver.tap(ask, R.id.faq_ask_photo_button);
        // Item 0 of the photo dialog is the camera.
        pick(AppDriver.waitForDialog(AlertDialog.class), 0);
        Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera must get a content address and the write grant flag, so another app can write
        // the photo there.
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The photo is written to that address through the content resolver, as a camera app
        // would, and the result then comes back with no data since the photo is already in place.
        java.io.OutputStream photo = ask.getContentResolver().openOutputStream(output);
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        photo.close();
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(ask.findViewById(R.id.faq_ask_photo).isShown());
        // Any non-empty file in files/faq whose name starts with ask_ counts as the copy; the OR
        // keeps one match true through the rest of the loop.
        boolean copied = false;
        for (java.io.File f : new java.io.File(ask.getFilesDir(), "faq").listFiles()) {
            copied |= f.getName().startsWith("ask_") && f.length() > 0;
        }
        assertTrue("the photo is copied for the question", copied);
    }

    @Test
    public void anEmptyQuestionIsRefused() throws Exception {
        Activity ask = topicAndAskScreen()[1];
        // Submitting with no text gives a toast and the screen stays open.
        AppDriver.tap(ask, R.id.bar_right);
        AppDriver.waitForLatestToast("请输入提问内容");
        assertFalse(ask.isFinishing());
        AppDriver.settle();
        String list = AppDriver.httpGet(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_LIST") + "?uid=20001");
        // Counts the "faqID" keys: the split gives one piece more than there are keys, so two keys
        // leave three pieces; the list still holds two questions, so nothing was sent.
        assertEquals(2, list.split("\"faqID\"").length - 1);
    }

    /** 答疑 tile: the board's 提问, course and category chosen, asks on a knowledge point (FaqPointAct). */
    @Test
    public void studentAsksOnAKnowledgePointFromTheBoard() throws Exception {
        Activity board = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "答疑");
        assertEquals(FaqBoardNewAct.class, board.getClass());
        waitForText(board, "加速度为负时物体一定在减速吗？");
        assertTrue(shows(board, "分母不能为0"));
        // Only the student's own questions are on the board.
        assertFalse("another student's question", shows(board, "画图"));

        // First course, first category, then item 1 of the last dialog, which leads to the
        // knowledge-point screen.
        chooseOnTheBoard(board, 0, 0, 1);
        Activity point = AppDriver.follow(board);
        assertEquals(FaqPointAct.class, point.getClass());
        AppDriver.settle();
        // point_list holds the spinners, first level first; settle runs between the two selections
        // so the first choice takes effect before the second spinner is set.
        ViewGroup points = (ViewGroup) point.findViewById(R.id.point_list);
        ((Spinner) points.getChildAt(0)).setSelection(1);
        AppDriver.settle();
        ((Spinner) points.getChildAt(1)).setSelection(2);
        AppDriver.type(point, R.id.faq_title, "连续与极限");
        AppDriver.tap(point, R.id.bar_right);
        // A title alone is refused: publishing needs the content too.
        AppDriver.waitForLatestToast("提问内容不能为空！");

        AppDriver.type(point, R.id.faq_content, "连续函数一定有极限吗？");
        AppDriver.tap(point, R.id.bar_right);
        AppDriver.waitForToast("发布成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(point).getResultCode());
        // The board started the point screen for a result; answering it with OK makes the new
        // question appear on the board.
        shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitForText(board, "连续函数一定有极限吗？");
        String list = AppDriver.httpGet(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_LIST") + "?uid=20001");
        assertTrue(list, list.contains("\"title\":\"连续与极限\""));
    }

    /** The board's 提问: the first course, its first category (课程内容), then the way to ask. */
    private static void chooseOnTheBoard(Activity board, int... items) {
        // The right bar button opens the first dialog, and each pick opens the next.
        AppDriver.tap(board, R.id.bar_right);
        Dialog shown = null;
        for (int item : items) {
            // before is the dialog just picked from; the wait accepts only a different AlertDialog
            // that is already showing, so a pick never lands on the dialog already used.
            final Dialog before = shown;
            AppDriver.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    Dialog d = ShadowDialog.getLatestDialog();
                    return d instanceof AlertDialog && d != before && d.isShowing();
                }
            });
            shown = ShadowDialog.getLatestDialog();
            pick((AlertDialog) shown, item);
        }
    }

    /** 课程内容 needs a chapter and a page: both asked for, then the question (FaqAskPortraitActivity). */
    @Test
    public void studentAsksOnAChapterFromTheBoard() throws Exception {
        Activity board = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "答疑");
        // A last choice of 0 leads to chapter selection instead of the knowledge-point screen.
        chooseOnTheBoard(board, 0, 0, 0);
        Activity select = AppDriver.follow(board);
        assertEquals(SelectChapterActivity.class, select.getClass());
        waitForText(select, "页码");
        AppDriver.tap(select, R.id.bt_next);
        // Going on without a chapter is refused with a toast.
        AppDriver.waitForLatestToast("请选择章节");
        AppDriver.tap(select, R.id.et_chapter);
        // chapterPopup is a private field read by reflection; its content view is the chapter
        // list.
        PopupWindow popup = ReflectionHelpers.getField(select, "chapterPopup");
        ListView chapters = (ListView) popup.getContentView();
        chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
        List<View> edits = new ArrayList<View>();
        // The first EditText on the screen takes the page number.
        findEdits(select.getWindow().getDecorView(), edits);
        ((EditText) edits.get(0)).setText("36");
        AppDriver.tap(select, R.id.bt_next);
        Activity ask = AppDriver.follow(select);
        assertEquals(FaqAskPortraitActivity.class, ask.getClass());
        // The ask screen's heading joins course, category and chapter with >, and the server then
        // uses that heading as the title.
        assertTrue(shows(ask, "高中数学（必修一）>课程内容>第一章 集合与函数概念"));
        AppDriver.settle();
        AppDriver.tap(ask, R.id.bar_right);
        AppDriver.waitForLatestToast("请输入提问内容");

        AppDriver.type(ask, R.id.faq_ask_content, "第36页的例3看不懂。");
        AppDriver.tap(ask, R.id.bar_right);
        AppDriver.waitForToast("提问成功");
        String list = AppDriver.httpGet(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_LIST") + "?uid=20001");
        assertTrue(list, list.contains("\"title\":\"高中数学（必修一）>课程内容>第一章 集合与函数概念\",\"content\":\"第36页的例3看不懂。\""));
    }

    private static void pick(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        // The item view is built from the adapter rather than taken from the screen, and its
        // position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    @Test
    public void teacherAnswersAndTheStudentReadsIt() throws Exception {
        Activity tea = AppDriver.openTile(AppDriver.loginToHome("ysls01", "123456"), "答疑");
        assertEquals(FaqTeaActivity.class, tea.getClass());
        waitForText(tea, "摩尔质量和相对分子质量有什么区别？");
        ListView list = (ListView) tea.findViewById(R.id.faq_list);
        // Every adapter row is built, not only those on screen, and row ends as the last index
        // whose texts contain 摩尔质量.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(list.getAdapter().getView(i, null, list), texts);
            if (texts.toString().contains("摩尔质量")) {
                row = i;
            }
        }
        // Tapping a question opens an AlertDialog with a field for the answer.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog dialog = AppDriver.waitForDialog(AlertDialog.class);
        List<View> edits = new ArrayList<View>();
        findEdits(dialog.getWindow().getDecorView(), edits);
        ((EditText) edits.get(0)).setText("数值相同，单位不同：g/mol 与 1。");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitForToast("回答成功");
        // The teacher's list then shows the answer after the teacher's display name and 回答：.
        waitForText(tea, "演示老师回答：数值相同，单位不同：g/mol 与 1。");

        // The asking student's list, fetched as uid 20006, carries the answer and the answering
        // teacher's name.
        String student = AppDriver.httpGet(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_LIST") + "?uid=20006");
        assertTrue(student, student.contains("\"answer\":\"数值相同，单位不同：g/mol 与 1。\"") && student.contains("\"teacher\":\"演示老师\""));
    }

    /**
     * Collects every EditText in the tree, outermost first; a separate walk is needed because
     * EditText is a TextView and collect would mix fields with labels.
     */
    private static void findEdits(View view, List<View> out) {
        if (view instanceof EditText) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findEdits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The login's JSESSIONID cookie is the Q&A session: answering without it, or as a student, is refused. */
    @Test
    public void answeringNeedsTheTeachersSessionCookie() throws Exception {
        String answer = AppDriver.setting("faqapi") + AppDriver.setting("FAQ_ANSWER");
        // Posting without any cookie returns code -1.
        assertTrue(AppDriver.httpPost(answer, "faqID=9002&content=x").contains("\"code\":\"-1\""));

        AppDriver.loginToHome("zhangsan", "zs123456");
        // Login stores the session id in AppSettings under "cookie"; it goes back to the server as
        // JSESSIONID.
        String cookie = AppSettings.getInstance().getString("cookie");
        assertFalse(cookie.isEmpty());
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(answer).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
        c.getOutputStream().write("faqID=9002&content=x".getBytes("UTF-8"));
        // The \A delimiter makes next() read the whole response in one call.
        String text = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // With a student's session the server refuses, saying only the course's teacher may
        // answer.
        assertTrue(text, text.contains("只有本课程的老师可以回答"));
    }
}
