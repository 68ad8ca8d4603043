/*
 * Drives the student side of homework through the app under Robolectric against the server that
 * ServerTestBase provides. Each test logs in as a student, opens the 作业 tile, picks a row of
 * homework_list, answers questions on the exam ViewPager, and then hands in or pauses through
 * ExitDialog before checking scores, list texts and follow-up screens. The helpers build on one
 * another: texts gathers the strings under a view, row finds a list position by those strings,
 * openWork taps that row, answer and marks reach a question's options through optionsOf, and
 * handIn returns the next page. Every read of the views is preceded by an AppDriver.waitUntil on
 * the state it needs.
 */
package com.obdera.jmlpalmtop.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.ui.HomeworkChapterExamActivity;
import com.obdera.jmlpalmtop.homework.ui.HomeworkQuestionListActivity;
import com.obdera.jmlpalmtop.second.homework.student.StudentHomeworkAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 作业 tile for a student: the class's homework from the school server, doing one (handing in with nothing
 * answered is refused), handing it in, its score on the result page and in the list, then its solutions; a
 * homework paused half done goes on with its answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentHomeworkTest extends ServerTestBase {

    /**
     * Collects the text of every TextView under root, depth first and in child order, into out and
     * returns that same list; callers pass a fresh ArrayList so that contains checks see only this
     * subtree.
     */
    private static List<String> texts(View root, List<String> out) {
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        // A TextView that is also a ViewGroup would add its own text and then its children's; for
        // the plain widgets used here only one branch applies.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The options list of the page showing the question (its tag). */
    private static ListView optionsOf(View root, String questionId) {
        // A ViewPager keeps more than one page attached, so several options lists can be present;
        // the Question tag's id selects the list of the wanted page.
        if (root instanceof ListView && root.getTag() instanceof Question
                && ((Question) root.getTag()).getId().equals(questionId)) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = optionsOf(((ViewGroup) root).getChildAt(i), questionId);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null means no attached page carries that question, and callers such as answer then fail
        // on the null list.
        return null;
    }

    /** Shows question `page` and taps its option `option` (A = 0; the list's header is position 0). */
    private static void answer(final HomeworkChapterExamActivity work, final int page, String questionId, final int option) {
        final ViewPager pager = (ViewPager) work.findViewById(R.id.viewpager);
        // setCurrentItem may only request the change, so the wait below holds until the pager
        // reports the page before its lists are searched.
        pager.setCurrentItem(page);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == page;
            }
        });
        final ListView options = optionsOf(pager, questionId);
        // Adapter positions are shifted by one for the header, so option B (1) is position 2;
        // setSelection scrolls it into view first.
        options.setSelection(option + 1);
        AppDriver.waitUntil(new Callable<Boolean>() {      // the option is laid out on screen
            public Boolean call() {
                // getChildAt takes an index among the attached rows, not an adapter position, so
                // the first visible position is subtracted: with first visible 1 and option D (3),
                // position 4 is child 3.
                View row = options.getChildAt(option + 1 - options.getFirstVisiblePosition());
                return row != null && row.getHeight() > 0;
            }
        });
        // The click goes through the list's item-click path with the row view, its position and
        // the same number as id, as a user tap would.
        options.performItemClick(options.getChildAt(option + 1 - options.getFirstVisiblePosition()), option + 1, option + 1);
    }

    /** The marks (drawables) that the options of question `page` show, A first. */
    private static List<Integer> marks(HomeworkChapterExamActivity work, final int page, String questionId) {
        final ViewPager pager = (ViewPager) work.findViewById(R.id.viewpager);
        pager.setCurrentItem(page);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == page;
            }
        });
        // Rows are read from the adapter with a null convertView, so each is freshly built and
        // shows the adapter's current state, not what is laid out on screen.
        ListView options = optionsOf(pager, questionId);
        List<Integer> marks = new ArrayList<Integer>();
        // Starts at 1 to skip the header and stops before the footers, so a four-option question
        // yields exactly four entries.
        for (int i = 1; i < options.getAdapter().getCount() - options.getFooterViewsCount(); i++) {
            Drawable mark = ((ImageView) options.getAdapter().getView(i, null, options).findViewById(R.id.iconImageview)).getDrawable();
            // Robolectric's shadow records the resource id a drawable was loaded from; 0 stands
            // for an option with no drawable, which matches no R.drawable id.
            marks.add(mark == null ? 0 : shadowOf(mark).getCreatedFromResId());
        }
        return marks;
    }

    private static int row(final ListView list, String workName) {
        // An empty adapter means the list has not arrived yet, so searching now would wrongly
        // report the homework as missing.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Returns the first adapter position whose row contains the exact name among its texts; a
        // name that only appears inside a longer string does not match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()).contains(workName)) {
                return i;
            }
        }
        // Failing with the name makes the test report which homework the list lacked.
        throw new AssertionError("no " + workName);
    }

    /**
     * Builds the row anew from the adapter, so it reflects the data even if the row is scrolled
     * off screen.
     */
    private static List<String> rowTexts(ListView list, int row) {
        return texts(list.getAdapter().getView(row, null, list), new ArrayList<String>());
    }

    private static HomeworkChapterExamActivity openWork(Activity screen, String workName) {
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        int row = row(list, workName);
        // Uses the same adapter position for position and id, matching how answer clicks options.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The click starts the exam page; the cast fails if the row leads anywhere else, such as a
        // closed homework that only shows a toast.
        final HomeworkChapterExamActivity work = (HomeworkChapterExamActivity) AppDriver.follow(screen);
        // The pager's adapter is set only once the questions are loaded, so answer and marks may
        // run after this returns.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewPager) work.findViewById(R.id.viewpager)).getAdapter() != null;
            }
        });
        return work;
    }

    /** Hands the homework in (confirming) and returns the result page. */
    private static Activity handIn(HomeworkChapterExamActivity work) {
        // Clears intents recorded so far, so the activity taken by follow is the one the hand-in
        // starts.
        AppDriver.dropSystemIntents();
        AppDriver.tap(work, R.id.bar_right);
        // Handing in asks for confirmation through ExitDialog; performClick returns true only if
        // the button had a click listener.
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());
        // Passing work makes follow return the page started from the exam screen, which the tests
        // treat as the result page with tv_score.
        return AppDriver.follow(work);
    }

    @Test
    public void answersOfAnOpenHomeworkShowOnlyIfTheTeacherAllowsIt() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        HomeworkChapterExamActivity work = openWork(AppDriver.openTile(main, "作业"), "运动的描述 课后作业");
        // Question 70022 is left unanswered, so the hand-in below scores only this 10.
        answer(work, 0, "70021", 0);        // A: right, 10
        // After a tap the chosen option switches to its highlight drawable while the rest stay
        // normal.
        assertEquals(Arrays.asList(R.drawable.option_a_highlight, R.drawable.option_b_normal,
                R.drawable.option_c_normal, R.drawable.option_d_normal), marks(work, 0, "70021"));
        // This question shows two options drawn as right and false marks instead of lettered ones.
        assertEquals(Arrays.asList(R.drawable.choose_right_normal, R.drawable.choose_false_normal),
                marks(work, 1, "70022"));
        // 10 points for 70021 plus 0 for the unanswered 70022 give the 10.0 on the result page.
        assertEquals("10.0", ((TextView) handIn(work).findViewById(R.id.tv_score)).getText().toString());
        // Opening the tile again reloads the list, so the row reflects the hand-in.
        Activity screen = AppDriver.openTile(main, "作业");
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        int row = row(list, "运动的描述 课后作业");
        // 10.0 earned of 20.0 possible, so the homework's questions total 20.
        assertTrue(rowTexts(list, row).toString(), rowTexts(list, row).contains("得分 10.0/20.0"));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Tapping a handed-in row of a homework that is still open only shows this toast instead
        // of the solutions.
        AppDriver.waitForLatestToast("此作业结束后才可查看答案解析");
    }

    @Test
    public void aPausedHomeworkGoesOnFromWhereItWasLeft() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        HomeworkChapterExamActivity work = openWork(AppDriver.openTile(main, "作业"), "集合的概念 课后作业");
        // Only page 1 is answered before pausing, so the resumed homework should open on page 1
        // and score 5.
        answer(work, 1, "70012", 3);        // D: right, 5
        // Back from the exam page asks through ExitDialog whether to leave; confirming saves
        // progress and closes the page.
        work.onBackPressed();
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());
        assertTrue(work.isFinishing());

        Activity screen = AppDriver.openTile(main, "作业");
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        // The row label changes from 未作答 to 继续作答 once answers are saved.
        assertTrue(rowTexts(list, row(list, "集合的概念 课后作业")).contains("继续作答"));
        work = openWork(screen, "集合的概念 课后作业");
        // Reopening lands on the last page shown before pausing, not on the first.
        assertEquals(1, ((ViewPager) work.findViewById(R.id.viewpager)).getCurrentItem());
        // No answer is given again here, so the 5.0 can only come from the answer saved before the
        // pause.
        Activity result = handIn(work);                  // the saved answer is handed in
        assertEquals("5.0", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void pausingAndResumingAnotherHomeworkOfTheCourseKeepsThisOnesProgress() throws Exception {
        // the teacher copies 集合的概念 课后作业 in its class: a second homework of the same courseware
        AppDriver.httpGet(AppDriver.setting("examapi") + AppDriver.setting("TEACHER_HOMEWORK_COPY_WORK")
                + "?userID=10001&workID=7001");
        // The copy is made with the teacher's userID before the student logs in, so the list
        // loaded below already includes it.
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        HomeworkChapterExamActivity work = openWork(AppDriver.openTile(main, "作业"), "集合的概念 课后作业");
        // Pauses the original on page 1, the same way as the previous test.
        answer(work, 1, "70012", 3);        // D: right, 5
        work.onBackPressed();
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());
        // the copy is paused too, then resumed
        HomeworkChapterExamActivity copy = openWork(AppDriver.openTile(main, "作业"), "集合的概念 课后作业（副本）");
        // The copy is paused on page 2 with a different answer, so progress kept per homework and
        // progress kept per question set can be told apart.
        answer(copy, 2, "70013", 0);
        copy.onBackPressed();
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());
        copy = openWork(AppDriver.openTile(main, "作业"), "集合的概念 课后作业（副本）");
        // The copy's own progress comes back on page 2.
        assertEquals(2, ((ViewPager) copy.findViewById(R.id.viewpager)).getCurrentItem());

        Activity screen = AppDriver.openTile(main, "作业");
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        List<String> first = rowTexts(list, row(list, "集合的概念 课后作业"));
        assertTrue(first.toString(), first.contains("继续作答"));
        work = openWork(screen, "集合的概念 课后作业");
        // Page 1 shows the original kept its progress even though the copy of the same questions
        // was paused later.
        assertEquals(1, ((ViewPager) work.findViewById(R.id.viewpager)).getCurrentItem());
        // The original still holds only its own answer (D on 70012, worth 5); the copy's answer on
        // 70013 is not handed in with it.
        assertEquals("5.0", ((TextView) handIn(work).findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStudentDoesAChaptersHomeworkAndSeesTheScore() {
        // NATIVE graphics mode is declared above so that the result page really draws into a
        // bitmap and its pixels can be read for the colour check.
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        Activity screen = AppDriver.openTile(main, "作业");
        assertTrue(String.valueOf(screen), screen instanceof StudentHomeworkAct);
        ListView list = (ListView) screen.findViewById(R.id.homework_list);
        int row = row(list, "集合的概念 课后作业");
        // A homework never opened is labelled 未作答.
        assertTrue(rowTexts(list, row).toString(), rowTexts(list, row).contains("未作答"));
        row(list, "运动的描述 课后作业");
        // With the two homework found above and the closed one below, the three rows are the whole
        // list.
        assertEquals(3, list.getAdapter().getCount());          // class 302's homework is not listed
        int closed = row(list, "集合间的关系 课后作业");
        // A homework past its end is labelled 已结束, and tapping it only shows a toast without
        // opening anything.
        assertTrue(rowTexts(list, closed).toString(), rowTexts(list, closed).contains("已结束"));
        list.performItemClick(list.getAdapter().getView(closed, null, list), closed, closed);
        AppDriver.waitForLatestToast("该作业已结束");

        // openWork is given the same screen because tapping the closed row did not leave it.
        HomeworkChapterExamActivity work = openWork(screen, "集合的概念 课后作业");
        // handing in with nothing answered
        AppDriver.tap(work, R.id.bar_right);
        // With no answer given, tapping hand-in only shows this toast and no confirmation dialog
        // appears.
        AppDriver.waitForLatestToast("您还没有做题，先去做几道题吧");
        ViewPager pager = (ViewPager) work.findViewById(R.id.viewpager);
        // Only pages the pager has attached are checked; each must hide its showParentTitle view.
        for (int i = 0; i < pager.getChildCount(); i++) {       // no empty button above a question
            assertEquals(View.GONE, pager.getChildAt(i).findViewById(R.id.showParentTitle).getVisibility());
        }

        // The three answers give 5 + 0 + 5 = 10 points of the 20 possible, which both the result
        // page and the list must show.
        answer(work, 0, "70011", 1);       // B: right, 5
        answer(work, 1, "70012", 0);       // A: wrong
        answer(work, 2, "70013", 0);       // A of AC: 5 of 10
        // handIn returns the page started from the exam, which must be
        // HomeworkQuestionListActivity.
        Activity result = handIn(work);
        assertTrue(String.valueOf(result), result instanceof HomeworkQuestionListActivity);
        assertEquals("10.0", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
        // the rate and its "%", which the app writes in white, read on the score panel
        View window = result.getWindow().getDecorView();
        // The whole window is drawn into an ARGB bitmap so the background behind the score panel
        // can be sampled.
        Bitmap drawn = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(drawn));
        int[] at = new int[2];
        // getLocationInWindow gives the panel's top-left corner in window pixels; one pixel in
        // from it is taken as the panel's background colour.
        result.findViewById(R.id.scoreLayout).getLocationInWindow(at);
        // Color.luminance gives relative luminance from 0 for black to 1 for white.
        float behind = Color.luminance(drawn.getPixel(at[0] + 1, at[1] + 1));
        TextView rate = (TextView) result.findViewById(R.id.rightRateTextView);
        // Both the rate's own text colour and white, the colour its "%" is written in, must be
        // readable on the panel.
        for (int color : new int[] {rate.getCurrentTextColor(), Color.WHITE}) {
            // (L1 + 0.05) / (L2 + 0.05) is the contrast ratio; for white (L = 1) a ratio of at
            // least 3 needs a background luminance of at most 0.3, since 1.05 / 0.35 = 3.
            assertTrue(rate.getText().toString(), (Color.luminance(color) + 0.05f) / (behind + 0.05f) >= 3);
        }

        // the list now shows it handed in with the score the server gave, and opens its solutions
        screen = AppDriver.openTile(main, "作业");
        // The list is read from the newly opened screen; the previous screen's list could still
        // hold its old rows.
        list = (ListView) screen.findViewById(R.id.homework_list);
        row = row(list, "集合的概念 课后作业");
        // The score in the row is the server's total for this homework after the hand-in.
        assertTrue(rowTexts(list, row).toString(), rowTexts(list, row).contains("得分 10.0/20.0"));
        // Clears earlier intents so follow below returns the page this row tap starts.
        AppDriver.dropSystemIntents();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // A handed-in homework whose solutions may be shown opens HomeWorkDetailActivity instead
        // of a toast.
        final Activity detail = AppDriver.follow(screen);
        assertTrue(String.valueOf(detail), detail instanceof HomeWorkDetailActivity);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // "1/3" is a counter for the first of three questions, shown once the detail page
                // has loaded its questions.
                return texts(detail.getWindow().getDecorView(), new ArrayList<String>()).contains("1/3");
            }
        });
    }
}
