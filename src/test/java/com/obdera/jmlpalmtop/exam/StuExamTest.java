/*
 * Runs the student's 考试 tile end to end against the stubbed school server. Helpers collect views
 * of a type, read their texts, pick the current question fragment, answer a question by page and
 * option, and find a list row by paper name. handInTheOpenExam is shared: it opens the in-progress
 * paper, answers the four questions, submits from the answer card and checks the score toast,
 * leaving the paper handed in for what follows, the list refusing it again or the teacher marking
 * its short answer. Another test calls a private static method of SubmitExamUtil by reflection,
 * and the last checks back on the exam web page.
 */
package com.obdera.jmlpalmtop.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.XListView;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.dialog.ExamDialog;
import com.obdera.jmlpalmtop.exam.helper.SubmitExamUtil;
import com.obdera.jmlpalmtop.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.jmlpalmtop.exam.newexam.fragment.QuestionFragment;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.exam.newexam.view.question.OptionItem;
import com.obdera.jmlpalmtop.exam.newexam.widget.FilterableViewPager;
import com.obdera.jmlpalmtop.exam.ui.ExamStuActivity;
import com.obdera.jmlpalmtop.exam.ui.ExamWebActivity;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 考试 tile for a student: the exam list from the school server, taking one exam, handing it in and its score, and
 * the answers and solutions of an exam handed in before that is over.
 */
@RunWith(RobolectricTestRunner.class)
public class StuExamTest extends ServerTestBase {

    /**
     * Depth-first, parent before children in index order, so results follow the layout; returns
     * the list passed in.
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
     * Text of every TextView under root in layout order, used to match list rows, the review page
     * and dialog contents.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView t : find(root, TextView.class, new ArrayList<TextView>())) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /**
     * Returns null while the pager or its adapter is missing, so the waits can poll it safely
     * before the questions load.
     */
    private static QuestionFragment fragment(DoQuestionActivity exam) {
        FilterableViewPager pager = (FilterableViewPager) exam.findViewById(R.id.question_viewpager);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        return (QuestionFragment) ((QuestionPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
    }

    /** Shows question `page` and taps its option `option` (A = 0). */
    private static void answer(final DoQuestionActivity exam, final int page, int option) {
        ((FilterableViewPager) exam.findViewById(R.id.question_viewpager)).setCurrentItem(page);
        // Waits until the fragment on screen reports the requested page and has a view before
        // tapping, so the tap can't land on the previous question.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(exam) != null && fragment(exam).getView() != null && fragment(exam).getPosition() == page;
            }
        });
        assertTrue(find(fragment(exam).getView(), OptionItem.class, new ArrayList<OptionItem>()).get(option).performClick());
        // Idles 100 ms after the tap so the answer is recorded before the next page is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of the exam list showing the paper name; the list's header is position 0. */
    private static int row(ListView list, String paperName) {
        // Each row is built from the adapter with no view to reuse, so rows off screen are found
        // too; a row whose view is null is skipped, and the position returned is the adapter
        // position, header included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && texts(v).contains(paperName)) {
                return i;
            }
        }
        throw new AssertionError("no " + paperName);
    }

    /**
     * Native graphics mode gives text its real width, which the single-line title check at the end
     * relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStudentTakesAnExamFromTheListAndGetsTheScore() {
        // The failure message names the screen that opened if it isn't the student exam list.
        Activity screen = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "考试");
        assertTrue(String.valueOf(screen), screen instanceof ExamStuActivity);
        final ListView list = (ListView) screen.findViewById(R.id.lv_examstu);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;   // header, 2 exams, footer
            }
        });
        List<String> shown = AppDriver.texts(screen);
        assertTrue(shown.toString(), shown.contains("集合与函数 期中考试"));
        assertTrue(shown.toString(), shown.contains("函数与集合 课后练习"));
        assertTrue(shown.toString(), shown.contains("高中数学（必修一）"));
        assertTrue(shown.toString(), shown.contains("进行中：1"));
        assertFalse(shown.toString(), shown.contains("正在加载..."));
        // the header's refresh time, shown while pulling, is a time
        assertTrue(texts(list).toString(), texts(list).stream().anyMatch(
                t -> t.matches("最后更新：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")));
        ((XListView) list).startRefresh();          // what a pull released past the header does
        // After startRefresh the header's refresh time must still read as a full date and time,
        // here searched in the texts of the whole screen.
        assertTrue(AppDriver.texts(screen).toString(), AppDriver.texts(screen).stream().anyMatch(
                t -> t.matches("最后更新：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")));
        ((XListView) list).stopRefresh();

        handInTheOpenExam(screen, list);

        // back on the list the exam is handed in and can't be taken again
        ((ExamStuActivity) screen).loadExams(false, false);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
            }
        });
        int open = row(list, "集合与函数 期中考试");
        // A fresh row view is passed, with the row's position as both position and id.
        list.performItemClick(list.getAdapter().getView(open, null, list), open, open);
        AppDriver.waitForLatestToast("您已提交过试卷！");

        // the exam handed in before and now over shows the answers and the solutions
        int finished = row(list, "函数与集合 课后练习");
        AppDriver.dropSystemIntents();
        list.performItemClick(list.getAdapter().getView(finished, null, list), finished, finished);
        final DoQuestionActivity review = (DoQuestionActivity) AppDriver.follow(screen);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(review) != null && fragment(review).getView() != null;
            }
        });
        AppDriver.settle();
        List<String> solution = texts(review.getWindow().getDecorView());
        // The review reads the whole window: B marked wrong, the right answer AC, a solution, and
        // the result line, where the rate is the 2 right of all 4 questions (50.0%), not of the 3
        // answered (66.7%).
        assertTrue(solution.toString(), solution.contains("你的答案：B 回答错误"));
        assertTrue(solution.toString(), solution.contains("正确答案：AC"));
        assertTrue(solution.toString(), solution.contains("n 个元素的集合有 2^n 个子集，2^3 = 8。"));
        // its result gives the rate and the time the server holds for it
        assertTrue(solution.toString(), solution.contains("共4题，已答3题，答对2题，答错1题，正确率50.0%，用时15分0秒"));
        // the title bar shows the paper's name whole on one line (drawn natively, the text has its real width)
        TextView title = (TextView) ((ViewGroup) review.findViewById(R.id.question_title_bar)).getChildAt(1);
        assertEquals("函数与集合 课后练习", title.getText().toString());
        assertEquals(1, title.getLineCount());
        assertEquals(0, title.getLayout().getEllipsisCount(0));
    }

    /**
     * After the hand-in the student's login data is cleared and a teacher opens the paper's
     * results, rejects one score and accepts another.
     */
    @Test
    public void theTeacherMarksTheShortAnswerHandedIn() {
        Activity screen = AppDriver.openTile(AppDriver.loginToHome("zhangsan", "zs123456"), "考试");
        final ListView list = (ListView) screen.findViewById(R.id.lv_examstu);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
            }
        });
        handInTheOpenExam(screen, list);

        // Clears the student's login before the teacher's home is opened.
        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        Activity exams = AppDriver.openTile(AppDriver.teacherHome(), "考试");
        waitForText(exams, "需批阅");          // 集合与函数 期中考试 (and no other paper of the course)
        ListView papers = (ListView) exams.findViewById(R.id.lv_examtea);
        // Unlike row, this walks only the rows laid out on screen and clicks every one showing the
        // paper.
        for (int i = 0; i < papers.getChildCount(); i++) {
            if (texts(papers.getChildAt(i)).contains("集合与函数 期中考试")) {
                papers.performItemClick(papers.getChildAt(i), papers.getPositionForView(papers.getChildAt(i)), i);
            }
        }
        Activity result = AppDriver.follow(exams);
        // The student's 7 points are the toast score of the hand-in; the short answer is still to
        // be marked.
        waitForText(result, "张三  高一(1)班  7分  需批阅");
        ListView students = (ListView) result.findViewById(R.id.lv_result);
        for (String score : new String[]{"12", "8"}) {   // more than the question's 10 points, then a mark
            students.performItemClick(students.getChildAt(0), 0, 0);
            // The marking dialog is the latest dialog; it shows the question with the student's
            // answer.
            AlertDialog mark = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(texts(mark.getWindow().getDecorView()).contains("简述函数的三要素。\n答：定义域、对应关系、值域"));
            // The first EditText of the dialog takes the score.
            find(mark.getWindow().getDecorView(), EditText.class, new ArrayList<EditText>()).get(0).setText(score);
            assertTrue(mark.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
            // 12 is outside 0 to 10 and is refused with a toast; 8 is accepted.
            AppDriver.waitForLatestToast("12".equals(score) ? "分数应在 0 到 10 分之间" : "批阅成功");
        }
        // 7 points before plus the 8 given make 15.
        waitForText(result, "张三  高一(1)班  15分");
        // One of five students has submitted, so the average is the single score, 15.0.
        assertTrue(AppDriver.texts(result).contains("已提交：1/5    平均分：15.0"));
    }

    /** A verdict the server sends back with the answers is kept for the questions the app scores itself only. */
    @Test
    public void onlyObjectiveAnswersKeepTheServersVerdict() throws Exception {
        // applyAnswerResults takes the answers, the record type "2" and the record id "60099"; the
        // record built below uses the same two values to read back what was stored.
        AppDriver.loginToHome("zhangsan", "zs123456");
        JSONArray answers = new JSONArray("[{\"questionID\":\"9001\",\"quesTypeID\":1,\"ansResult\":1},"
                + "{\"questionID\":\"9004\",\"quesTypeID\":4,\"ansResult\":1}]");
        ReflectionHelpers.callStaticMethod(SubmitExamUtil.class, "applyAnswerResults",
                ClassParameter.from(JSONArray.class, answers), ClassParameter.from(String.class, "2"),
                ClassParameter.from(String.class, "60099"));
        RecordBean record = new RecordBean();
        record.setType("2");
        record.setRecordID("60099");
        // The question of type 1 keeps the server's ansResult of 1.
        assertEquals(1, ExamDbStore.findRecordResult(record, "9001", PageExtra.getUid()).getAnswerResult());
        // For the question of type 4 no result is stored, although the server sent ansResult 1 for
        // it too.
        assertNull(ExamDbStore.findRecordResult(record, "9004", PageExtra.getUid()));
    }

    /**
     * Polls the screen's texts until one equals text exactly; a substring doesn't count.
     */
    private static void waitForText(final Activity activity, final String text) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(activity).contains(text);
            }
        });
    }

    /**
     * Opens 集合与函数 期中考试 from the exam list, answers its questions (the short answer too, which the server
     * leaves to the teacher: the score is that of the others) and hands it in from the answer card.
     */
    private static void handInTheOpenExam(Activity screen, ListView list) {
        int open = row(list, "集合与函数 期中考试");
        list.performItemClick(list.getAdapter().getView(open, null, list), open, open);
        // Tapping the paper first shows an ExamDialog, and its sure_tv button starts the exam.
        ExamDialog start = AppDriver.waitForDialog(ExamDialog.class);
        AppDriver.dropSystemIntents();
        assertTrue(start.findViewById(R.id.sure_tv).performClick());
        // The question screen is the activity the exam list started.
        final DoQuestionActivity exam = (DoQuestionActivity) AppDriver.follow(screen);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(exam) != null && fragment(exam).getView() != null;
            }
        });
        answer(exam, 0, 3);      // D: right, 5
        answer(exam, 1, 0);      // A of AC: part, 2
        answer(exam, 2, 1);      // B: wrong
        ((FilterableViewPager) exam.findViewById(R.id.question_viewpager)).setCurrentItem(3);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragment(exam) != null && fragment(exam).getView() != null && fragment(exam).getPosition() == 3;
            }
        });
        ((EditText) fragment(exam).getView().findViewById(R.id.inputAnswerEditText)).setText("定义域、对应关系、值域");
        List<String> bar = AppDriver.texts(exam);
        assertTrue(bar.toString(), bar.contains("答题卡"));

        // hand in from the answer card
        for (TextView t : find(exam.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
            if ("答题卡".equals(t.getText().toString()) && t.isShown()) {
                assertTrue(t.performClick());
                break;
            }
        }
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                QuestionAnswerCardFragment card = (QuestionAnswerCardFragment) exam.getSupportFragmentManager()
                        .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
                return card != null && card.getView() != null;
            }
        });
        QuestionAnswerCardFragment card = (QuestionAnswerCardFragment) exam.getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
        // Submitting from the card asks for confirmation in an ExitDialog.
        assertTrue(card.getView().findViewById(R.id.rl_bottom_submit).performClick());
        ExitDialog confirm = AppDriver.waitForDialog(ExitDialog.class);
        assertTrue(confirm.getContentView().exitButton.performClick());
        // 5 for the single choice, 2 for the partly right multiple choice and 0 for the wrong
        // true/false make 7; the short answer adds nothing until the teacher marks it.
        AppDriver.waitForLatestToast("交卷成功，得分 7 分（满分 25 分）");
        assertTrue(exam.isFinishing());
    }

    @Test
    public void backOnAFollowedExamWebPageAsksBeforeLeaving() {
        AppDriver.logIn("zhangsan", "zs123456");
        Activity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ExamWebActivity.class).putExtra("", ""));
        WebView page = (WebView) web.findViewById(R.id.exam_web_webview);
        // the exam page, then a link on it followed
        shadowOf(page).pushEntryToHistory(AppDriver.setting("EXAM_WEB_URL"));
        shadowOf(page).pushEntryToHistory(AppDriver.setting("EXAM_WEB_URL") + "?page=2");
        // Back is sent as a full key press, down then up.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
        // Instead of closing, the screen shows an AlertDialog asking before leaving.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
