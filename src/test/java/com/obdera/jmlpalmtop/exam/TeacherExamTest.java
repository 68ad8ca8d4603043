/*
 * Drives the teacher's exam and quiz screens under Robolectric through AppDriver, and checks
 * several exam endpoints directly with AppDriver.httpGet. The private helpers read what is on
 * screen. collect walks a view tree, waitForText polls until some text contains a substring, and
 * row finds a laid-out list row whose text matches exactly. openQuizzes builds the course extra
 * that MySuitangceActivity is started with. Tests that switch the course through the course menu
 * popup switch it back, or press back, before ending, because the chosen course carries over to
 * the next test.
 */
package com.obdera.jmlpalmtop.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.course.entity.TeacherCourseBean;
import com.obdera.jmlpalmtop.exam.teacher.ui.MySuitangceActivity;
import com.obdera.jmlpalmtop.exam.teacher.view.SceneHandleDialog;
import com.obdera.jmlpalmtop.exam.ui.ExamTeaActivity;
import com.obdera.jmlpalmtop.exam.ui.ExamTeaContract;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;
import com.obdera.jmlpalmtop.sign.entity.ClassBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 教师的考试: the teacher's papers from the exam tile, class quizzes, and a class's results. */
@RunWith(RobolectricTestRunner.class)
public class TeacherExamTest extends ServerTestBase {

    /**
     * Depth-first walk that appends the text of every TextView in the tree, each parent before its
     * children, so any TextView subclass such as a button is included.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Blocks through AppDriver.waitUntil until some visible text contains the substring, so a
     * count like 共2份试卷 inside a longer label also passes.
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

    /** The quiz list as ClassTeacherActivity opens it for 高中数学（必修一） (classes 301, 302). */
    private static Activity openQuizzes() {
        // Course 501 with its courseware id; the screen reads the whole bean from the
        // "teacherCourseBean" extra.
        TeacherCourseBean course = new TeacherCourseBean();
        course.setCourseID("501");
        course.setCourseName("高中数学（必修一）");
        course.setCwID("cw501");
        List<ClassBean> classes = new ArrayList<ClassBean>();
        // Each pair is a class id and its name, turned into a ClassBean in the order given.
        for (String[] c : new String[][]{{"301", "高一(1)班"}, {"302", "高一(2)班"}}) {
            ClassBean b = new ClassBean();
            b.setClassID(c[0]);
            b.setClassName(c[1]);
            classes.add(b);
        }
        course.setClassList(classes);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MySuitangceActivity.class);
        it.putExtra("teacherCourseBean", course);
        return AppDriver.start(it);
    }

    /** The row of the list showing that text. */
    private static View row(ListView list, String text) {
        // Only rows the list has laid out are searched (its child count, not the adapter count),
        // and a row matches only when one of its texts equals the string exactly, so a row
        // scrolled out of view counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void teacherSeesPapersQuizzesAndClassResults() {
        // The teacher's exam tile must open ExamTeaActivity, whose list then loads two papers for
        // the current course.
        Activity exams = AppDriver.openTile(AppDriver.teacherHome(), "考试");
        assertTrue(exams instanceof ExamTeaActivity);
        waitForText(exams, "共2份试卷");
        List<String> texts = AppDriver.texts(exams);
        assertTrue(texts.toString(), texts.contains("函数与集合 课后练习") && texts.contains("集合与函数 期中考试"));
        // The ended marker is matched as one text with one character per line.
        assertTrue(texts.toString(), texts.contains("已提交：3/5") && texts.contains("已\n结\n束"));

        ListView papers = (ListView) exams.findViewById(R.id.lv_examtea);
        // pulled down past its header, the list (which has no listener to end a refresh) doesn't stay loading,
        // and the row under the finger doesn't open
        while (org.robolectric.Shadows.shadowOf(exams).getNextStartedActivity() != null) {
            continue;    // the screen's permission requests
        }
        AppDriver.pull(papers);
        AppDriver.settle();
        // No screen was opened by the pull.
        assertNull(org.robolectric.Shadows.shadowOf(exams).getNextStartedActivity());
        List<String> top = new ArrayList<String>();   // the visible texts of the list's top row, its header
        // AppDriver's collect is private, so it is reached by reflection; position 0 of the
        // adapter is the header row, built fresh from the adapter rather than taken from the
        // screen.
        ReflectionHelpers.callStaticMethod(AppDriver.class, "collect",
                ReflectionHelpers.ClassParameter.from(View.class, papers.getAdapter().getView(0, null, papers)),
                ReflectionHelpers.ClassParameter.from(List.class, top));
        assertFalse(top.toString(), top.contains("正在加载..."));
        View first = row(papers, "函数与集合 课后练习");
        // The adapter position includes the header, so it is read from the list instead of being
        // assumed.
        int position = papers.getPositionForView(first);
        papers.performItemClick(first, position, position);
        // follow returns the activity the tap started, here the class results of the first paper.
        Activity result = AppDriver.follow(exams);
        assertTrue(result instanceof StatisticsActivity);
        waitForText(result, "已提交：3/5    平均分：11.7");
        texts = AppDriver.texts(result);
        // Each result row joins student, class and score with two spaces, and a student without a
        // submission shows 未提交 in place of a score.
        assertTrue(texts.toString(), texts.contains("张三  高一(1)班  10分") && texts.contains("孙七  高一(2)班  未提交"));
        // 高中物理's paper has no short answer, so nothing waits to be marked
        AppDriver.tap(exams, R.id.course_menu);
        ViewGroup courses = (ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.ll_container);
        // Child 1 of the popup's container is the second course in the menu.
        courses.getChildAt(1).performClick();
        waitForText(exams, "已提交：1/2");
        // No text reads exactly 需批阅 once the other course's papers are shown.
        assertFalse(AppDriver.texts(exams).contains("需批阅"));
        AppDriver.tap(exams, R.id.course_menu);    // back to 高中数学, which the app keeps for the next test
        ((ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_container)).getChildAt(0).performClick();

        Activity quizzes = openQuizzes();
        waitForText(quizzes, "函数的概念 随堂测");
        ListView list = (ListView) quizzes.findViewById(R.id.xlv_test_list);
        // Each quiz row has its own handle icon, which opens SceneHandleDialog with a grid of
        // actions.
        row(list, "函数的概念 随堂测").findViewById(R.id.iv_test_handle).performClick();
        SceneHandleDialog dialog = AppDriver.waitForDialog(SceneHandleDialog.class);
        GridView actions = (GridView) dialog.findViewById(R.id.gv_handle_dialog);
        // Grid item 1 opens the quiz's results; its view is built from the adapter so
        // performItemClick has a view to pass.
        actions.performItemClick(actions.getAdapter().getView(1, null, actions), 1, 1);
        Activity quizResult = AppDriver.follow(quizzes);
        waitForText(quizResult, "已提交：3/5    平均分：8.0");
        assertTrue(AppDriver.texts(quizResult).contains("查看结果 函数的概念 随堂测"));
    }

    @Test
    public void newQuizNeedsANameAndComesFirst() {
        AppDriver.teacherHome();
        Activity quizzes = openQuizzes();
        waitForText(quizzes, "函数的概念 随堂测");
        AppDriver.tap(quizzes, R.id.iv_new_test);
        Activity create = AppDriver.follow(quizzes);
        // Submitting with an empty name is refused with a toast, and the create screen stays open
        // for the name to be typed.
        AppDriver.tap(create, R.id.tv_submit);
        AppDriver.waitForToast("请输入随堂测名称");
        AppDriver.type(create, R.id.et_name, "指数函数 随堂测");
        AppDriver.tap(create, R.id.tv_submit);
        AppDriver.waitForLatestToast("保存成功");
        // The list is opened again so the count comes from a fresh load.
        Activity again = openQuizzes();
        waitForText(again, "指数函数 随堂测");
        ListView list = (ListView) again.findViewById(R.id.xlv_test_list);
        // The adapter count includes header and footer views, so both are subtracted to leave only
        // quiz rows, four with the new one among them.
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void newPaperIsADraftOfTheChosenCourse() {
        AppDriver.teacherHome();
        Activity exams = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ExamTeaActivity.class));
        waitForText(exams, "共2份试卷");
        // The title bar's right button opens the paper creation screen.
        AppDriver.tap(exams, R.id.rightButton);
        Activity create = AppDriver.follow(exams);
        AppDriver.type(create, R.id.et_name, "函数的单调性 小测");
        AppDriver.tap(create, R.id.tv_submit);
        AppDriver.waitForLatestToast("保存成功");
        Activity again = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ExamTeaActivity.class));
        // A fresh ExamTeaActivity reloads, and the total rises from two papers to three.
        waitForText(again, "共3份试卷");
        List<String> texts = AppDriver.texts(again);
        // A new paper shows as not yet published and as a draft.
        assertTrue(texts.toString(), texts.contains("函数的单调性 小测") && texts.contains("未\n发\n布") && texts.contains("草稿"));
        // its ··· deletes it once asked
        row((ListView) again.findViewById(R.id.lv_examtea), "函数的单调性 小测").findViewById(R.id.item_more_btn).performClick();
        // The delete is confirmed in an ExitDialog through its exitButton.
        AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick();
        // The count falls back to two, leaving the data as the other tests expect it.
        waitForText(again, "共2份试卷");
        assertFalse(AppDriver.texts(again).contains("函数的单调性 小测"));
    }

    @Test
    public void aCourseWithNoClassesShowsItsOwnPapers() {
        AppDriver.teacherHome();
        Activity exams = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ExamTeaActivity.class));
        waitForText(exams, "共2份试卷");
        // 高中物理 as the server would send it with no classes
        ExamTeaContract.Presenter presenter = ReflectionHelpers.getField(exams, "presenter");
        presenter.getCourseList().get(1).getClassList().clear();
        AppDriver.tap(exams, R.id.course_menu);
        ((ViewGroup) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_container)).getChildAt(1).performClick();
        // With no classes the course's own papers load: one, and not the first course's paper.
        waitForText(exams, "共1份试卷");
        assertFalse(AppDriver.texts(exams).contains("函数与集合 课后练习"));
        exams.onBackPressed();    // the app keeps the course for the next test
    }

    @Test
    public void resultsOnlyForTheQuizTeacher() throws Exception {
        // The address is the exam API base followed by the path setting, both read from the app's
        // settings.
        String base = AppDriver.setting("examapi") + AppDriver.setting("EXAM_CLASS_RESULT");
        // The same quiz result is asked for as three users: the first gets a join count, the
        // second code 0, and the student id used elsewhere in these tests gets code -1.
        assertTrue(AppDriver.httpGet(base + "?userID=10001&sceneTeachID=st1002").contains("\"joinNum\":\"1\""));
        assertTrue(AppDriver.httpGet(base + "?userID=10002&sceneTeachID=st1002").contains("\"code\":\"0\""));
        assertTrue(AppDriver.httpGet(base + "?userID=20001&sceneTeachID=st1002").contains("\"code\":\"-1\""));
        String list = AppDriver.setting("examapi") + AppDriver.setting("TEACHER_EXAM_LIST");
        // An empty classID with openStatus 3 gives one result for course 501, while course 502
        // with class 302 gives none.
        assertTrue(AppDriver.httpGet(list + "?userID=10001&courseID=501&classID=&openStatus=3").contains("\"resultCnt\":\"1\""));
        assertTrue(AppDriver.httpGet(list + "?userID=10001&courseID=502&classID=302").contains("\"resultCnt\":\"0\""));
    }

    @Test
    public void anExamHasTheSameEndAndScoresForTeacherAndStudents() throws Exception {
        String exam = AppDriver.setting("examapi");
        // The teacher's full list (empty openStatus) and one student's list are fetched, and every
        // teacher paper must appear in the student's with the same end time.
        JSONArray his = new JSONObject(AppDriver.httpGet(exam + AppDriver.setting("TEACHER_EXAM_LIST")
                + "?userID=10001&courseID=501&classID=&openStatus=")).getJSONArray("paperList");
        JSONArray mine = new JSONObject(AppDriver.httpGet(exam + AppDriver.setting("STUDENT_EXAM_LIST") + "?userID=20001"))
                .getJSONArray("paperList");
        // Pairs are stored as "paperID endTime" strings so a single contains check matches both
        // values at once.
        List<String> ends = new ArrayList<String>();
        for (int i = 0; i < mine.length(); i++) {
            ends.add(mine.getJSONObject(i).getInt("paperID") + " " + mine.getJSONObject(i).getString("endTime"));
        }
        for (int i = 0; i < his.length(); i++) {
            assertTrue(ends.toString(), ends.contains(his.getJSONObject(i).getInt("paperID") + " " + his.getJSONObject(i).getString("endTime")));
        }
        // The class results of paper 7001, each carrying a userID and a score.
        JSONArray results = new JSONObject(AppDriver.httpGet(exam + AppDriver.setting("EXAM_CLASS_RESULT") + "?userID=10001&paperID=7001"))
                .getJSONArray("resultList");
        // Each of three students' marked paper must report as mainScore the score the class
        // results give that student; a student absent from the results is not checked.
        for (String uid : new String[]{"20001", "20002", "20003"}) {
            String review = AppDriver.httpGet(exam + AppDriver.setting("MAKED_PAPER_GET_RECORD_QUESTION") + "?userID=" + uid + "&paperID=7001");
            for (int i = 0; i < results.length(); i++) {
                if (uid.equals(results.getJSONObject(i).getString("userID"))) {
                    assertEquals(results.getJSONObject(i).getString("score"), new JSONObject(review).getString("mainScore"));
                }
            }
        }
    }
}
