/*
 * Drives the question screen under Robolectric against the stubbed school server, logging in first
 * in each test. openExam and openHomework start the screen through AppDriver and wait until the
 * pager's adapter holds the paper's question count and the current fragment has a view. pager and
 * fragment reach the QuestionFragment on screen, find walks the view tree for a type, and choose,
 * goTo and tapText act like a finger, idling the main looper so that posted work runs. Several
 * tests leave the screen through the exit dialog and reopen the same paper, then check that
 * answers, position and score came back.
 */
package com.obdera.jmlpalmtop.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionCompoundActivity;
import com.obdera.jmlpalmtop.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.jmlpalmtop.exam.newexam.view.question.OptionItem;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.homework.entity.Homework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/**
 * Taking an exam on the question screen (DoQuestionActivity) the way the student's exam list opens it (cmd 9, the
 * paper, the seconds left): the four question types of paper 7103 (single, multiple, true/false, short answer),
 * the answer card, the clock, leaving with the answers kept, and submitting.
 */
@RunWith(RobolectricTestRunner.class)
public class DoQuestionTest extends ServerTestBase {

    /**
     * Blocks until the pager's adapter reports four questions and the current fragment has
     * inflated its view, because options, checked and the other helpers read that view and would
     * otherwise meet a null fragment or view.
     */
    private DoQuestionActivity openExam(long secondsLeft) {
        final DoQuestionActivity exam = (DoQuestionActivity) AppDriver.start(examIntent(secondsLeft, DoQuestionActivity.class));
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pager(exam).getAdapter() != null && pager(exam).getAdapter().getCount() == 4
                        && fragment(exam) != null && fragment(exam).getView() != null;
            }
        });
        return exam;
    }

    /**
     * Shared by DoQuestionActivity and DoQuestionCompoundActivity, so both screens get the same
     * paper and extras; the test passes the screen class.
     */
    private static Intent examIntent(long secondsLeft, Class<? extends Activity> screen) {
        Paper paper = new Paper();
        paper.setPaperID("7003");
        paper.setPaperViewID("7103");
        paper.setPaperViewName("集合与函数 期中考试");
        paper.setCwID("cw501");
        paper.setCourseID("501");
        paper.setSiteCourseID("11");
        paper.setPaperUse("5");
        // The clock shown follows "lastTime" and not this limit: with 600 seconds left the first
        // test reads 00:10:00, not 00:30:00.
        paper.setContestTimeLimit(30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("paper", paper);
        intent.putExtra("cmd", 9);
        intent.putExtra("eduSubjectName", paper.getPaperViewName());
        intent.putExtra("isCache", false);
        // Seconds left on the clock; 3 lets the time-up test reach zero within a few idled
        // seconds.
        intent.putExtra("lastTime", secondsLeft);
        return intent;
    }

    /** Opens homework 7001 online (cmd 5, not cached), the way the homework lists start the question screen. */
    private DoQuestionActivity openHomework() {
        Homework homework = new Homework();
        homework.setWorkID(7001);
        homework.setWorkName("集合的概念 课后作业");
        homework.setCwID("cw501");
        homework.setQueFlag(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class);
        intent.putExtra("cmd", 5);
        intent.putExtra("isCache", false);
        intent.putExtra("from", "homework");
        intent.putExtra("homework", homework);
        // Unlike openExam, the wait below also ends when the screen is finishing, so a homework
        // the screen refuses to open stops the wait instead of holding it; the reopen test then
        // asserts it is not finishing.
        final DoQuestionActivity work = (DoQuestionActivity) AppDriver.start(intent);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Homework 7001 has three questions, against four for the exam paper.
                return work.isFinishing() || pager(work).getAdapter() != null && pager(work).getAdapter().getCount() == 3
                        && fragment(work) != null && fragment(work).getView() != null;
            }
        });
        return work;
    }

    private static FilterableViewPager pager(Activity exam) {
        return (FilterableViewPager) exam.findViewById(R.id.question_viewpager);
    }

    /**
     * Asks the adapter for the fragment of the current item; callers check for null first, since
     * the fragment or its view may not exist yet.
     */
    private static QuestionFragment fragment(Activity exam) {
        FilterableViewPager pager = pager(exam);
        return (QuestionFragment) ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }

    /**
     * Depth-first, with the parent before its children and the children in index order, so the
     * result follows the layout: the options of a question come out as A, B, C, D. It returns the
     * list passed in, so callers can pass a fresh list inline.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * Options of the question on screen in layout order, so index 0 is A; each call searches the
     * current view again.
     */
    private static List<OptionItem> options(Activity exam) {
        return find(fragment(exam).getView(), OptionItem.class, new ArrayList<OptionItem>());
    }

    /** Taps the options (A = 0, B = 1 ...) of the question on screen, as a finger would. */
    private static void choose(Activity exam, int... indexes) {
        // After each tap the main looper is idled 100 ms, so the answer is recorded and any move
        // to the next question (a single choice goes on) happens before the next tap.
        for (int i : indexes) {
            assertTrue(options(exam).get(i).performClick());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * setCurrentItem alone isn't enough: the wait holds until the current fragment has a view and
     * reports this page as its position, so later reads hit the new question.
     */
    private static void goTo(final Activity exam, final int page) {
        pager(exam).setCurrentItem(page);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(exam) != null && fragment(exam).getView() != null && fragment(exam).getPosition() == page;
            }
        });
    }

    /** Taps the button of the bottom bar or the title bar that shows the text. */
    private static void tapText(Activity exam, String text) {
        // Idles first so pending visibility changes apply; only the first shown TextView whose
        // text matches exactly is tapped, and hidden views with the same text are skipped.
        shadowOf(Looper.getMainLooper()).idle();
        for (TextView view : find(exam.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if (text.equals(view.getText().toString()) && view.isShown()) {
                assertTrue(view.performClick());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists every text on the screen, to show what was there instead.
        throw new AssertionError("no " + text + " in " + AppDriver.texts(exam));
    }

    /**
     * The card fragment is looked up by its simple class name as tag, and the wait ends once it
     * has a view.
     */
    private static QuestionAnswerCardFragment openAnswerCard(final DoQuestionActivity exam) {
        tapText(exam, "答题卡");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Fragment card = exam.getSupportFragmentManager().findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
                return card != null && card.getView() != null;
            }
        });
        return (QuestionAnswerCardFragment) exam.getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
    }

    private static String cardText(QuestionAnswerCardFragment card, int id) {
        return ((TextView) card.getView().findViewById(id)).getText().toString();
    }

    /**
     * One color per cell in layout order, thus one per question in paper order.
     */
    private static List<Integer> cardColors(QuestionAnswerCardFragment card) {
        List<Integer> colors = new ArrayList<Integer>();
        for (AnswerItemView item : find(card.getView(), AnswerItemView.class, new ArrayList<AnswerItemView>())) {
            colors.add(item.getData().getColor());
        }
        return colors;
    }

    /**
     * Checks the page counter, the clock and the four option letters, then advances the main
     * looper three seconds: the clock goes from 00:10:00 to 00:09:57, so the countdown runs on
     * main looper time.
     */
    @Test
    public void theExamShowsItsQuestionsAndTheClockCountsDown() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        List<String> texts = AppDriver.texts(exam);
        assertTrue(texts.toString(), texts.contains("1/4"));
        assertTrue(texts.toString(), texts.contains("00:10:00"));
        List<String> letters = new ArrayList<String>();
        for (OptionItem option : options(exam)) {
            letters.add(option.getOptionButtonText());
        }
        assertEquals(Arrays.asList("A", "B", "C", "D"), letters);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(AppDriver.texts(exam).contains("00:09:57"));
    }

    /**
     * Answers each question type, checks the card counts four done and none undone, leaves through
     * the exit dialog and opens the paper again.
     */
    @Test
    public void theAnswerChosenForEachTypeIsKeptWhenTheStudentLeavesAndComesBack() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        choose(exam, 3);                       // single choice: D
        goTo(exam, 1);
        choose(exam, 0, 2);                    // multiple choice: A and C
        goTo(exam, 2);
        choose(exam, 1);                       // true / false: B (错误)
        goTo(exam, 3);
        EditText input = (EditText) fragment(exam).getView().findViewById(R.id.inputAnswerEditText);
        input.setText("定义域、对应关系、值域");

        QuestionAnswerCardFragment card = openAnswerCard(exam);
        assertEquals("4", cardText(card, R.id.tv_do_count));
        assertEquals("0", cardText(card, R.id.tv_undo_count));

        // leave with the exit dialog: the answers are kept for this paper
        tapText(exam, "返回");                  // closes the answer card
        // Back on the question screen brings up the ExitDialog; its exit button finishes the
        // screen.
        exam.onBackPressed();
        ExitDialog leave = AppDriver.waitForDialog(ExitDialog.class);
        assertTrue(leave.getContentView().exitButton.performClick());
        assertTrue(exam.isFinishing());

        // Reopened on page 3, the last question the student was on before leaving.
        DoQuestionActivity again = openExam(600);
        assertEquals(3, pager(again).getCurrentItem());   // back where the student left
        goTo(again, 0);
        // Checked states in option order: only D of the single choice.
        assertEquals(Arrays.asList(false, false, false, true), checked(again));
        goTo(again, 1);
        assertEquals(Arrays.asList(true, false, true, false), checked(again));
        goTo(again, 2);
        // The true/false question has two options, and B was chosen.
        assertEquals(Arrays.asList(false, true), checked(again));
        goTo(again, 3);
        assertEquals("定义域、对应关系、值域",
                ((EditText) fragment(again).getView().findViewById(R.id.inputAnswerEditText)).getText().toString());
        assertEquals("4", cardText(openAnswerCard(again), R.id.tv_do_count));
    }

    @Test
    public void homeworkLeftWithAnAnswerOpensOnlineAgainWithIt() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity work = openHomework();
        // After the tap the screen has moved to the second question, which is why the reopened
        // homework must be on page 1.
        choose(work, 1);                       // single choice: B, goes on to the second question
        work.onBackPressed();
        ExitDialog leave = AppDriver.waitForDialog(ExitDialog.class);
        assertTrue(leave.getContentView().exitButton.performClick());
        assertTrue(work.isFinishing());

        DoQuestionActivity again = openHomework();
        assertFalse(again.isFinishing());
        assertEquals(1, pager(again).getCurrentItem());   // back where the student left
        goTo(again, 0);
        assertEquals(Arrays.asList(false, true, false, false), checked(again));
    }

    /**
     * The short answer's score seek bar is set to 60 after the score button is tapped; the
     * reopened paper must show the same progress.
     */
    @Test
    public void theScoreTheStudentGivesAShortAnswerIsKept() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        goTo(exam, 3);
        View page = fragment(exam).getView();
        ((EditText) page.findViewById(R.id.inputAnswerEditText)).setText("定义域、对应关系、值域");
        assertTrue(page.findViewById(R.id.btnFraction).performClick());
        ((SeekBar) page.findViewById(R.id.scoreSeekBar)).setProgress(60);   // 6 of the question's 10 points
        exam.onBackPressed();
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());

        DoQuestionActivity again = openExam(600);
        assertEquals(60, ((SeekBar) fragment(again).getView().findViewById(R.id.scoreSeekBar)).getProgress());
    }

    @Test
    public void aShortAnswerWithNoReferenceAnswerCountsAsAnsweredNotWrong() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        goTo(exam, 3);
        // The reference answer is cleared on the question object itself before the text is typed,
        // so the typed answer is judged against a question without one and must come out as
        // HAVE_ANSWER.
        fragment(exam).getQuestion().setAnswer("");     // a short answer the paper gives no reference answer
        ((EditText) fragment(exam).getView().findViewById(R.id.inputAnswerEditText)).setText("定义域、对应关系、值域");
        assertEquals(UserAnswer.HAVE_ANSWER, fragment(exam).getUserAnswer().getUswerAnswerResult());
    }

    @Test
    public void aShortAnswerWhosePictureFailsToUploadKeepsItsText() throws Exception {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        goTo(exam, 3);
        View page = fragment(exam).getView();
        ((EditText) page.findViewById(R.id.inputAnswerEditText)).setText("定义域、对应关系、值域");
        // A three-byte file in the cache dir serves as the picked picture; its content doesn't
        // matter, as the upload is made to fail.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        assertTrue(page.findViewById(R.id.add_btn).performClick());
        // The request the add button started is captured so that receiveResult can answer it.
        ShadowActivity.IntentForResult pick = shadowOf(exam).getNextStartedActivityForResult();
        // The server is stopped only after the picker was started and before its result arrives,
        // so only the upload fails and the typed text must still be the answer.
        SchoolServer.stop();                          // the network is gone: the picture cannot be uploaded
        shadowOf(exam).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.waitForLatestToast("图片上传失败");
        assertEquals("定义域、对应关系、值域", fragment(exam).getUserAnswer().getUserAnswer());
    }

    /**
     * Checked state of each option of the question on screen, in layout order (A first).
     */
    private static List<Boolean> checked(Activity exam) {
        List<Boolean> out = new ArrayList<Boolean>();
        for (OptionItem item : options(exam)) {
            out.add(item.isOptionChecked());
        }
        return out;
    }

    /**
     * Answers two questions, checks the card's counts and colors, unchecks a multiple choice and
     * follows a card cell to its question.
     */
    @Test
    public void theAnswerCardTellsAnsweredFromUnansweredAndLeadsToAQuestion() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        choose(exam, 0);                       // a single choice answer goes on to the next question
        assertEquals(1, pager(exam).getCurrentItem());
        // Answering on page 2 can move the pager on, so each choose there is preceded by
        // goTo(exam, 2).
        goTo(exam, 2);
        choose(exam, 0);
        goTo(exam, 2);
        choose(exam, 1);                       // changing a true/false answer keeps one answer
        goTo(exam, 2);
        assertEquals(Arrays.asList(false, true), checked(exam));
        QuestionAnswerCardFragment card = openAnswerCard(exam);
        assertEquals("2", cardText(card, R.id.tv_do_count));
        assertEquals("2", cardText(card, R.id.tv_undo_count));
        // Pages 0 and 2 were answered, so cells 1 and 4 are done and 2 and 4 undone, in paper
        // order.
        assertEquals(Arrays.asList(AnswerItemView.COLOR_DONE, AnswerItemView.COLOR_UNDONE, AnswerItemView.COLOR_DONE,
                AnswerItemView.COLOR_UNDONE), cardColors(card));

        // unchecking the only option of a multiple choice question makes it unanswered again
        tapText(exam, "返回");
        goTo(exam, 1);
        // Tapping B twice checks it and then unchecks it, so the done count stays at 2.
        choose(exam, 1);
        choose(exam, 1);
        card = openAnswerCard(exam);
        assertEquals("2", cardText(card, R.id.tv_do_count));

        // a cell of the card leads to its question
        List<AnswerItemView> cells = find(card.getView(), AnswerItemView.class, new ArrayList<AnswerItemView>());
        // The fourth cell (index 3) leads to the last question, shown as 4/4.
        assertTrue(cells.get(3).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager(exam).getCurrentItem());
        assertTrue(AppDriver.texts(exam).contains("4/4"));
    }

    /**
     * With all four questions unanswered, confirming the submit only shows a toast and the screen
     * stays open.
     */
    @Test
    public void submittingWithNothingAnsweredAsksForAnswersFirst() {
        AppDriver.logIn("zhangsan", "zs123456");
        DoQuestionActivity exam = openExam(600);
        QuestionAnswerCardFragment card = openAnswerCard(exam);
        assertEquals("4", cardText(card, R.id.tv_undo_count));
        assertTrue(card.getView().findViewById(R.id.rl_bottom_submit).performClick());
        ExitDialog confirm = AppDriver.waitForDialog(ExitDialog.class);
        assertEquals("请确认是否提交", confirm.getContentView().messageView.getText().toString());
        assertTrue(confirm.getContentView().exitButton.performClick());
        AppDriver.waitForLatestToast("请先进行作答");
        assertFalse(exam.isFinishing());
    }

    @Test
    public void whenTheTimeIsUpWithNothingAnsweredTheExamCloses() {
        AppDriver.logIn("zhangsan", "zs123456");
        // With 3 seconds left the clock reads 00:00:03, then 00:00:02 after one idled second;
        // three more seconds carry it past zero.
        DoQuestionActivity exam = openExam(3);
        assertTrue(AppDriver.texts(exam).contains("00:00:03"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppDriver.texts(exam).contains("00:00:02"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppDriver.waitForToast("作答时间到，自动退出");
        assertTrue(exam.isFinishing());
        // No dialog may be left showing once the time-up exit is done.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Tests the compound screen: neither a cancelled confirm nor a submit tapped offline may stop
     * its clock.
     */
    @Test
    public void theCompoundScreensClockRunsOnWhenTheSubmitIsNotTaken() {
        AppDriver.logIn("zhangsan", "zs123456");
        final Activity exam = AppDriver.start(examIntent(600, DoQuestionCompoundActivity.class));
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return exam.findViewById(R.id.tv_submit).isShown();
            }
        });
        TextView clock = (TextView) exam.findViewById(R.id.sac_clock);
        // the confirm dialog cancelled: the clock goes on
        assertTrue(exam.findViewById(R.id.tv_submit).performClick());
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().cancelButton.performClick());
        // The clock text is kept before idling three seconds; a differing text afterwards proves
        // the clock still runs.
        String shown = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shown.equals(clock.getText().toString()));
        // offline: only the message, and the clock goes on
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network set on the shadow ConnectivityManager, tapping submit again must
        // not stop the clock.
        assertTrue(exam.findViewById(R.id.tv_submit).performClick());
        shown = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shown.equals(clock.getText().toString()));
    }
}
