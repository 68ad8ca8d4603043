/*
 * Drives the practice, records, mistakes and stored-question screens under Robolectric, using the
 * intents the course screens build. The cmd extra differs per case: 0 for a courseware paper, 9
 * for a timed exam, 6 for a point test and 3 for a course's mistakes. The screens load from the
 * test server asynchronously, so each test polls for a text with waitForText before acting, and
 * choices go through OptionItem views found by their text. Results are checked where they surface:
 * the records screen, the store, the mistakes list, toasts, dialogs, registered receivers or live
 * threads.
 */
package com.obdera.jmlpalmtop.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.newexam.view.bar.QuestionTitleBar;
import com.obdera.jmlpalmtop.exam.newexam.view.question.OptionItem;
import com.obdera.jmlpalmtop.homework.util.HomeworkApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.record.dao.RecordDao;
import com.obdera.jmlpalmtop.record.entity.MistakeRecord;
import com.obdera.jmlpalmtop.record.ui.MistakesActivity;
import com.obdera.jmlpalmtop.record.ui.RecordActivity;
import com.obdera.jmlpalmtop.store.entity.StoreExtra;
import com.obdera.jmlpalmtop.store.ui.StoreActivity;
import com.obdera.jmlpalmtop.store.ui.StoreExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The practice screen of a courseware and the study records screen, started the way the course screens do. */
@RunWith(RobolectricTestRunner.class)
public class PracticeScreensTest extends ServerTestBase {

    /**
     * Polls until the text AppDriver.texts collects from the screen contains the given text as a
     * substring. "7.0分" therefore matches inside a longer row, and so would a partial name.
     */
    private static void waitForText(final Activity activity, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.texts(activity).toString().contains(text);
            }
        });
    }

    /**
     * Opens the records screen for one kind of record. These tests use "2" after paper practice
     * and "1" after a point test, the same types the record request takes.
     */
    private static Activity records(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        intent.putExtra("flag", flag);
        return AppDriver.start(intent);
    }

    @Test
    public void coursewarePracticeIsScoredListedAndStored() {
        AppDriver.logIn("zhangsan", "zs123456");
        Paper p = new Paper();
        p.setCwID("cw501");
        p.setPaperViewID("pv7001");
        p.setPaperID("7001");
        p.setCourseID("501");
        p.setPaperViewName("函数与集合 课后练习");
        p.setContestTimeLimit(30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class);
        intent.putExtra("paper", p);
        intent.putExtra("cmd", 0);
        intent.putExtra("eduSubjectName", "数学");
        intent.putExtra("isCache", false);
        // Started directly, so the intent carries everything the screen needs; "子集" is in the
        // first question and appears once the questions have loaded.
        Activity practice = AppDriver.start(intent);
        waitForText(practice, "子集");

        // the first question goes into the question store
        View collect = text(practice.findViewById(R.id.question_action_bar), "收藏");
        // performClick returns true only when a click listener ran; the toast then confirms that
        // the store took the question.
        assertTrue(collect.performClick());
        AppDriver.waitForToast("收藏成功");

        // Two of the four questions are answered: "8", and "y = x", one option of the multiple
        // choice. With the server's splitScore this gives the 7.0 checked below.
        choose(practice, "8");
        choose(practice, "y = x");
        QuestionTitleBar bar = (QuestionTitleBar) practice.findViewById(R.id.question_title_bar);
        assertTrue(bar.getTv_submit().performClick());
        // two of the four questions are not answered: the screen asks first
        ExitDialog unanswered = (ExitDialog) ShadowDialog.getLatestDialog();
        // The first dialog only warns; its exit button means carry on.
        assertEquals("还有未完成的题目，确定要提交吗", unanswered.getContentView().messageView.getText().toString());
        assertTrue(unanswered.getContentView().exitButton.performClick());
        ExitDialog submit = (ExitDialog) ShadowDialog.getLatestDialog();
        // In the second dialog it is the cancel button that carries the 提交 label and submits, so
        // the test checks the label before tapping it.
        assertEquals("提交", submit.getContentView().cancelButton.getText().toString());
        assertTrue(submit.getContentView().cancelButton.performClick());
        // Settling lets the submission reach the server before the records screen asks for the
        // list.
        AppDriver.settle();

        // the server scored it: 5 for the right single choice, splitScore 2 for part of the multiple choice
        Activity list = records("2");
        waitForText(list, "函数与集合 课后练习");
        waitForText(list, "7.0分");

        // the store lists the course; its store practice holds the stored question only
        Activity store = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class));
        waitForText(store, "高中数学（必修一）");
        ListView courses = (ListView) store.findViewById(R.id.xl_homework_chapter);
        // Taps position 1 with id 0; the same position opens the first record in the point-test
        // test below.
        assertTrue(courses.performItemClick(null, 1, 0));
        Activity stored = AppDriver.follow(store);
        waitForText(stored, "子集");
        // 单调递增 is in a question that was not stored, so its absence shows that only the stored
        // question is offered.
        assertTrue(!AppDriver.texts(stored).toString().contains("单调递增"));
    }

    @Test
    public void aTimedPaperIsHandedInWhenItsTimeRunsOut() {
        AppDriver.logIn("zhangsan", "zs123456");
        // as the exam list starts the open exam: its paper and the seconds left until it closes
        Paper p = new Paper();
        p.setCwID("cw501");
        p.setPaperID("7003");
        p.setPaperViewID("7003");
        p.setSiteCourseID("7003");
        p.setPaperViewName("集合与函数 期中考试");
        p.setContestTimes(1);
        // The start is 08:00 on the previous day, in the past. The pattern keeps the hour as
        // literal text and formats only the date.
        p.setStartTime(new SimpleDateFormat("yyyy-MM-dd 08:00:00").format(new Date(System.currentTimeMillis() - 86400000L)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class);
        intent.putExtra("paper", p);
        intent.putExtra("cmd", 9);
        intent.putExtra("eduSubjectName", p.getPaperViewName());
        intent.putExtra("isCache", false);
        // Ten seconds left, so the 11-second idle below passes the deadline by one second.
        intent.putExtra("lastTime", 10L);
        final Activity exam = AppDriver.start(intent);
        waitForText(exam, "子集");
        // One right answer worth 5, so the hand-in toast is expected to read 得分 5 分.
        choose(exam, "8");
        // the time runs out: the answers are handed in and the screen closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return exam.isFinishing();
            }
        });
        // The toasts go into the failure message, so a wrong text shows what was shown instead.
        assertTrue(AppDriver.toasts().toString(), AppDriver.toasts().toString().contains("交卷成功，得分 5 分"));
    }

    /** Taps the option (an OptionItem) whose text is the given one. */
    private static void choose(Activity activity, String option) {
        View item = find(activity.getWindow().getDecorView(), option);
        // On failure, lists the screen's texts to show which options were present.
        assertTrue("no option " + option + " in " + AppDriver.texts(activity), item != null);
        assertTrue(item.performClick());
        // the choice reaches the screen 50 ms after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The view inside root showing exactly that text. */
    private static View text(View root, String text) {
        // Searches depth-first: the root itself, then each child in order, and the first match
        // wins. The text is compared trimmed and whole.
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String option) {
        // An OptionItem matches when any TextView inside it shows the option. One that does not
        // match is still searched, so a nested OptionItem can be found.
        if (view instanceof OptionItem) {
            List<String> texts = new ArrayList<String>();
            collect(view, texts);
            if (texts.contains(option)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), option);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds the trimmed text of the view itself and of every TextView below it, in tree order.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void pointTestAnsweredOnThePracticeScreenIsScoredAndListed() {
        AppDriver.logIn("zhangsan", "zs123456");
        // as the player hands it on: the fields of the video's point test list and the courseware
        PointTest test = new PointTest();
        test.setTestID("801");
        test.setCwId("cw501");
        test.setPointOpenType("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class);
        intent.putExtra("pointTest", test);
        // cmd 6 with a pointTest extra opens the point test; 对称轴 is in its first question and
        // appears once it has loaded.
        intent.putExtra("cmd", 6);
        Activity practice = AppDriver.start(intent);
        waitForText(practice, "对称轴");
        QuestionTitleBar bar = (QuestionTitleBar) practice.findViewById(R.id.question_title_bar);

        // nothing answered yet: the submit is refused and nothing is sent
        assertTrue(bar.getTv_submit().performClick());
        // This refused submit sends nothing; the records checked below come from the later submit.
        AppDriver.waitForToast("请先进行作答");

        // One right and one wrong answer. The review later reports this as 答对1题，答错1题, and only the
        // wrong question goes into the mistakes.
        choose(practice, "x = 0");
        choose(practice, "正确");
        assertTrue(bar.getTv_submit().performClick());
        AppDriver.settle();

        Activity list = records("1");
        waitForText(list, "二次函数的对称性");

        // the record opens the questions with the answers given
        ListView rows = (ListView) list.findViewById(R.id.xl_homework_chapter);
        // Position 1 opens the first record, the same as the store list above.
        assertTrue(rows.performItemClick(null, 1, 0));
        Activity review = AppDriver.follow(list);
        waitForText(review, "对称轴");
        waitForText(review, "答对1题，答错1题");

        // the question answered wrong is in the course's mistakes practice, the right one is not
        Intent mistakes = new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class);
        // cmd 3 with a courseID and a siteCwName opens that course's mistakes practice.
        mistakes.putExtra("cmd", 3);
        mistakes.putExtra("courseID", "501");
        mistakes.putExtra("siteCwName", "高中数学（必修一）");
        Activity wrong = AppDriver.start(mistakes);
        waitForText(wrong, "是偶函数");
        // 对称轴 is in the question answered right, so it must not appear among the mistakes.
        assertTrue(!AppDriver.texts(wrong).toString().contains("对称轴"));
    }

    @Test
    public void recordsSayWhenThereAreNone() {
        // lisi is expected to have no point-test records, so the screen shows its empty text and
        // none of zhangsan's records.
        AppDriver.logIn("lisi", "ls123456");
        Activity none = records("1");
        waitForText(none, "没有做题记录");
        assertTrue(!AppDriver.texts(none).toString().contains("二次函数的对称性"));
    }

    @Test
    public void offlineTheMistakesSavedBeforeAreListed() {
        AppDriver.logIn("zhangsan", "zs123456");
        MistakeRecord saved = new MistakeRecord();
        saved.setCourseID("501");
        saved.setSiteCwName("高中数学（必修一）");
        saved.setErrorNum("2");
        // Stored under the user's uid before the network goes away, so the screen can only get it
        // from the device.
        RecordDao.saveMistake(PageExtra.getUid(), saved);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the app sees no connection, and the screen has to list the
        // saved mistakes.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity mistakes = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MistakesActivity.class));
        waitForText(mistakes, "高中数学（必修一）");
    }

    @Test
    public void mistakesMadeAfterAnEmptyListAreListedOnReturn() {
        AppDriver.logIn("lisi", "ls123456");
        // Built with a controller rather than AppDriver.start, so the test can pause and resume
        // this same instance later.
        ActivityController<MistakesActivity> screen = Robolectric.buildActivity(MistakesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MistakesActivity.class)).setup();
        waitForText(screen.get(), "还没有错题哦");
        // a question of courseware cw501 answered wrong while away from the screen
        ErrorQuestion wrong = new ErrorQuestion();
        wrong.setQuestionID("9001");
        wrong.setUserAnswer("A");
        // The mistake is submitted through the API, not through the screen, so only a reload on
        // resume can bring it into the list.
        new HomeworkApi(screen.get()).submitErrorQuestions(new ArrayList<ErrorQuestion>(Arrays.asList(wrong)), "cw501");
        AppDriver.settle();
        // Pause and then resume stands for returning to the screen; the list must load again here,
        // because it was empty when first shown.
        screen.pause().resume();
        waitForText(screen.get(), "高中数学（必修一）");
    }

    @Test
    public void theStoredQuestionsScreenClosedNoLongerTakesSubmits() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreExamActivity.class);
        ActivityController<StoreExamActivity> screen = Robolectric.buildActivity(StoreExamActivity.class, intent).setup();
        // Calls finish and then runs the lifecycle down to destroy, as when the user leaves the
        // screen.
        screen.get().finish();
        screen.pause().stop().destroy();
        // No receiver for RESULT_COMMIT may remain after destroy; one still registered would keep
        // taking submit broadcasts.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("RESULT_COMMIT")).isEmpty());
    }

    @Test
    public void aSubmitOnTheStoredQuestionsScreenLeavesNoThreadRunning() {
        Activity stored = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), StoreExamActivity.class));
        // The RESULT_COMMIT broadcast asks the screen to submit, and the screen shows the
        // ExitDialog first.
        stored.sendBroadcast(new Intent("RESULT_COMMIT"));
        ExitDialog submit = AppDriver.waitForDialog(ExitDialog.class);
        assertTrue(submit.getContentView().exitButton.performClick());
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every live thread's stack for a frame of a nested or anonymous class of
                // StoreExamActivity, whose names start with the outer name followed by $. The wait
                // ends once none is left.
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(StoreExamActivity.class.getName() + "$")) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        assertTrue(stored.isFinishing());
    }

    @Test
    public void storedQuestionsLoadedAgainCountTheTimeOnce() {
        AppDriver.logIn("zhangsan", "zs123456");
        // a short answer the user stored in course 9910 (StoreDao reads its id from the column after _id)
        ExamDatabase.getInstance().execSQL("insert into qz_question(_id, parentID, quesTypeID, quesViewType, score, content, answer)"
                + " values ('99101', '99101', 4, '4', '5', '题干99101', '略')");
        ExamDatabase.getInstance().execSQL("insert into QZ_STORE_QUESTION(questionID, userID, courseID) values ('99101', ?, '9910')",
                new Object[] {PageExtra.getUid()});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreExamActivity.class);
        intent.putExtra("courseID", "9910");
        // resumed but not drawn: the screen's pager, once laid out, is laid out again on every frame and the looper never idles
        StoreExamActivity stored = Robolectric.buildActivity(StoreExamActivity.class, intent).create().start().resume().get();
        // Two reloads, each followed by one second of idling; the final idle below adds one more.
        for (int i = 0; i < 2; i++) {
            // 全部收藏题 in the title's menu loads the questions again
            AppDriver.tap(stored, R.id.bar_title);
            // Tapping the title opens a popup; the latest one is that menu, and child 0 of
            // pup_root is its first entry.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(((ViewGroup) menu.getContentView().findViewById(R.id.pup_root)).getChildAt(0).performClick());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // two seconds since it was loaded again
        AppDriver.tap(stored, R.id.store_answercard);
        // Worked: the second reload comes at 1 s, followed by 1 s in the loop and 1 s after it.
        // That is 2 s since the last reload and 3 s since the screen started, and 2 is the value
        // expected.
        assertEquals(2, StoreExtra.getUseTime());
    }
}
