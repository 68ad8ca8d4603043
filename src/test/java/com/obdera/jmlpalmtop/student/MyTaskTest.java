/*
 * Exercises the student's 任务 screen: tabs built from the stored columns, the rows each tab lists
 * from the school server, and the screens or dialogs that tapping or long-pressing a row opens.
 * Several tests change the server first (saved answers) or the column store (saved or edited
 * columns), then log in as zhangsan and read the result. The texts, rows and tapRow helpers read
 * rows by building them from the list adapter. Because the list has a header row at the top and a
 * footer row at the bottom, row index i maps to adapter position i + 1. ColumnManager is a shared
 * instance, so it is cleared before each test.
 */
package com.obdera.jmlpalmtop.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.dialog.ExamDialog;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.exam.newexam.ui.HomeWorkDetailActivity;
import com.obdera.jmlpalmtop.faq.ui.FaqTopicActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.ui.MyTaskActivity;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.prepare.ui.TaskDetailActivity;
import com.obdera.jmlpalmtop.second.homework.student.StudentHomeworkDialog;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnItem;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnManageActivity;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 任务 tile for a student (zhangsan, class 301): the tabs in the order of the stored columns, chosen on its edit
 * screen; the class's tasks, homework and exams listed from the school server and opened; cancelling a homework's start
 * dialog opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskTest extends ServerTestBase {

    /**
     * Collects texts depth first: a TextView's own text comes before those of its descendants, so
     * the order matches the layout order.
     */
    private static List<String> texts(View root, List<String> out) {
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts(((ViewGroup) root).getChildAt(i), out);
            }
        }
        return out;
    }

    private static MyTaskActivity openTasks(Activity main) {
        return (MyTaskActivity) AppDriver.openTile(main, "任务");
    }

    private static List<String> tabs(Activity screen) {
        return texts(screen.findViewById(R.id.my_task_tabs), new ArrayList<String>());
    }

    /**
     * The index of the name among all texts under the tab bar is used as a child index, which
     * holds only while each tab child yields exactly one text. Pending fragment transactions are
     * run so the tab's list exists before it is read.
     */
    private static void tab(MyTaskActivity screen, String name) {
        LinearLayout tabs = (LinearLayout) screen.findViewById(R.id.my_task_tabs);
        tabs.getChildAt(tabs(screen).indexOf(name)).performClick();
        screen.getSupportFragmentManager().executePendingTransactions();
    }

    /** The tab's list, once it shows rows; the texts of each row. */
    private static List<List<String>> rows(final Activity screen) {
        // A count above 2 means at least one real row between the header and the footer. Waiting
        // only for the adapter could catch the list before its data arrives.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        ListView list = (ListView) screen.findViewById(R.id.recycler_view);
        List<List<String>> rows = new ArrayList<List<String>>();
        // the list's header and footer are its first and last rows
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list), new ArrayList<String>()));
        }
        return rows;
    }

    private static void tapRow(Activity screen, List<List<String>> rows, String name) {
        ListView list = (ListView) screen.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(name)) {
                // The adapter position is i + 1 because rows leaves out the header at position 0.
                // A name found in no row raises an AssertionError instead of clicking a wrong row.
                list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Before
    public void freshColumnManager() {
        // the manager keeps the first database helper it is given; each test has a new application
        ColumnManager.instance = null;
    }

    @Test
    public void tasksAndHomeworkOfTheClassAreListedAndOpen() throws Exception {
        MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        // the default columns that have a page, in their order
        assertEquals("[作业, 任务, 考试, 问答, 成绩, 错题集]", tabs(screen).toString());

        List<List<String>> works = rows(screen);
        assertEquals(3, works.size());
        assertEquals("集合间的关系 课后作业", works.get(0).get(0));
        tapRow(screen, works, "集合间的关系 课后作业");             // over and not handed in: the answers
        Activity detail = AppDriver.follow(screen);
        assertTrue(detail instanceof HomeWorkDetailActivity);

        tab(screen, "任务");
        List<List<String>> tasks = rows(screen);
        // class 301's tasks of every course, the latest first; not the other class's
        assertEquals(4, tasks.size());
        assertEquals("英语演讲准备", tasks.get(0).get(0));
        assertTrue(tasks.get(3).contains("+3金豆"));              // done, over
        assertTrue(tasks.get(2).contains("预习：集合的含义与表示"));
        assertFalse(AppDriver.httpGet(AppDriver.api("STU_MY_TASK_LIST") + "?userID=20001").contains("\"dailyTaskID\":\"9105\""));
        tapRow(screen, tasks, "预习：集合的含义与表示");
        Activity task = AppDriver.follow(screen);
        assertTrue(task instanceof TaskDetailActivity);
        assertTrue(AppDriver.texts(task).contains("阅读课本第 1-5 页，完成课后思考题。"));
        // opening it marked it read on the server: course 501's two tasks are both read now
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String list = AppDriver.httpGet(AppDriver.api("STU_MY_TASK_LIST") + "?userID=20001&courseID=501");
                return list.split("\"isRead\":1").length == 3;
            }
        });
    }

    @Test
    public void theExamTabShowsTheReviewOfAFinishedExamAndStartsAnOpenOne() {
        MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        tab(screen, "考试");
        List<List<String>> papers = rows(screen);
        assertEquals(3, papers.size());
        assertEquals("集合与函数 期中考试", papers.get(0).get(0));
        AppDriver.dropSystemIntents();
        tapRow(screen, papers, "函数与集合 课后练习");                  // over, handed in: the answers and solutions
        assertTrue(AppDriver.follow(screen) instanceof DoQuestionActivity);
        tapRow(screen, papers, "集合与函数 期中考试");                // running, not handed in: asks to start
        // performClick returns true only when the start button has a click listener, so this
        // checks the button is wired and presses it.
        assertTrue(AppDriver.waitForDialog(ExamDialog.class).findViewById(R.id.sure_tv).performClick());
        assertTrue(AppDriver.follow(screen) instanceof GBDoQuestionActivity);
    }

    @Test
    public void backFromAPaperAfterTheLastPageTheExamTabListsEachPaperOnce() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitForTiles(main);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        int tile = 0;
        // The 任务 tile is found by scanning the home grid's rows for that text, so it does not rely
        // on the tile's position.
        while (!texts(grid.getAdapter().getView(tile, null, grid), new ArrayList<String>()).contains("任务")) {
            tile++;
        }
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        // the 任务 screen as the system starts it, to leave it for a paper and come back
        ActivityController<MyTaskActivity> tasks = Robolectric.buildActivity(MyTaskActivity.class, AppDriver.next(main)).setup();
        MyTaskActivity screen = tasks.get();
        tab(screen, "考试");
        List<List<String>> papers = rows(screen);
        assertEquals(3, papers.size());
        ListView list = (ListView) screen.findViewById(R.id.recycler_view);
        // The last child on screen is the footer. Tapping it asks for a further page, which the
        // server answers with no more data.
        AppDriver.tapOnScreen(list.getChildAt(list.getChildCount() - 1));     // 查看更多 below the last paper
        AppDriver.waitForLatestToast("没有更多数据了!");
        AppDriver.dropSystemIntents();
        tapRow(screen, papers, "函数与集合 课后练习");
        tasks.pause().stop();
        Activity review = AppDriver.follow(screen);
        assertTrue(review instanceof DoQuestionActivity);
        review.finish();
        // Restarting makes the screen ask for the list again. Comparing with the rows from before
        // checks that the reload replaces the papers instead of appending them after the first
        // page and the empty second one.
        tasks.restart().start().resume();                                    // back: the list is asked again
        AppDriver.settle();
        assertEquals(papers, rows(screen));
    }

    @Test
    public void ownQuestionsAreListedOpenedAndOnlyUnansweredOnesDeleted() throws Exception {
        MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        tab(screen, "问答");
        List<List<String>> faqs = rows(screen);
        // zhangsan's own questions of every course, the latest first; not lisi's
        assertEquals(2, faqs.size());
        assertTrue(faqs.get(1).contains("掌上课堂 第一章例题2"));
        assertTrue(faqs.get(1).contains("针对高中数学（必修一）试题"));
        // answered: the long press only says so, and the server still has it
        ListView list = (ListView) screen.findViewById(R.id.recycler_view);
        // Adapter position 2 is the second question (faqs.get(1)), which already has an answer, so
        // deleting it is refused with a toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        AppDriver.waitForLatestToast("已经被回答过的答疑不允许删除");
        tapRow(screen, faqs, "掌上课堂 第一章例题2");
        final Activity detail = AppDriver.follow(screen);
        assertTrue(detail instanceof FaqTopicActivity);
        // the question's Q&A: zhangsan's and lisi's questions on it, with the teacher's answer
        final ListView answers = (ListView) detail.findViewById(R.id.faq_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return answers.getAdapter().getCount() == 2;
            }
        });
        // Position 1 of the Q&A list is zhangsan's question. Its second text ends with the
        // question and its third holds the teacher's answer.
        List<String> mine = texts(answers.getAdapter().getView(1, null, answers), new ArrayList<String>());
        assertTrue(mine.toString(), mine.get(1).endsWith("：例题2中函数的定义域为什么不含0？"));
        assertTrue(mine.get(2).contains("分母不能为0"));

        // not answered yet: deleted on the server and from the list
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick();
        AppDriver.waitForLatestToast("删除成功");
        // The count less the header and footer leaves one remaining question.
        assertEquals(1, list.getAdapter().getCount() - 2);
        assertFalse(AppDriver.httpPost(AppDriver.setting("faqapi") + AppDriver.setting("FAQ_MY_LIST"), "uid=20001").contains("\"faqID\":9003"));
    }

    @Test
    public void aQuestionDeletedAsTheQATabIsLeftIsAnsweredToNoClosedTab() {
        MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        tab(screen, "问答");
        rows(screen);
        final List<Throwable> errors = new ArrayList<Throwable>();
        // RxJava reports errors that no subscriber can receive to this handler, so any failure
        // delivered after the tab is left is captured here and not thrown elsewhere.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            public void accept(Throwable e) {
                errors.add(e);
            }
        });
        try {
            ListView list = (ListView) screen.findViewById(R.id.recycler_view);
            list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
            AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick();
            // back closes 正在删除..., and 作业 is tapped before the server answers
            ShadowDialog.getLatestDialog().cancel();
            tab(screen, "作业");
            AppDriver.settle();
            assertEquals("[]", errors.toString());
        } finally {
            // The global handler is reset in finally so it cannot affect later tests, even when
            // the assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void wrongAnswersOfHandedInHomeworkAreListedByChapter() throws Exception {
        String save = AppDriver.setting("examapi") + AppDriver.setting("SAVE_HOMEWORK_QUES");
        // 70011 and 70013 wrong, 70012 right; 70021 wrong, 70022 right
        AppDriver.httpPost(save, "userID=20001&cacheKey=7001&quesInfos=" + java.net.URLEncoder.encode("{\"answers\":[{\"questionID\":\"70011\",\"userAnswer\":\"A\"},"
                + "{\"questionID\":\"70012\",\"userAnswer\":\"D\"},{\"questionID\":\"70013\",\"userAnswer\":\"A\"}]}", "UTF-8"));
        AppDriver.httpPost(save, "userID=20001&cacheKey=7002&quesInfos=" + java.net.URLEncoder.encode("{\"answers\":[{\"questionID\":\"70021\",\"userAnswer\":\"B\"},"
                + "{\"questionID\":\"70022\",\"userAnswer\":\"B\"}]}", "UTF-8"));
        final MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        tab(screen, "错题集");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) screen.findViewById(R.id.lv_list).findViewById(android.R.id.list);
                // The three adapter items are the pull header plus two chapters. Only chapter 1 is
                // opened below.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 3;  // with the pull header
            }
        });
        assertEquals("共有3道错题，其中本周新增3道", ((TextView) screen.findViewById(R.id.tv_num)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.lv_list).findViewById(android.R.id.list);
        View chapter = list.getAdapter().getView(1, null, list);
        assertEquals("[第一章 集合与函数概念, 2道错题]", texts(chapter, new ArrayList<String>()).toString());
        // Clicking the chapter expands its homework under ll_points, and the first one holds
        // chapter 1's two wrong answers.
        chapter.performClick();
        View work = ((ViewGroup) chapter.findViewById(R.id.ll_points)).getChildAt(0);
        assertEquals("[集合的概念 课后作业, 2道错题]", texts(work, new ArrayList<String>()).toString());
        work.performClick();
        assertTrue(AppDriver.follow(screen) instanceof HomeWorkDetailActivity);
    }

    @Test
    public void cancellingAHomeworkStartOpensNothing() {
        MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        List<List<String>> works = rows(screen);
        AppDriver.dropSystemIntents();
        tapRow(screen, works, "集合的概念 课后作业");          // open, not handed in: asks first
        StudentHomeworkDialog dialog = AppDriver.waitForDialog(StudentHomeworkDialog.class);
        dialog.findViewById(R.id.cancel_tv).performClick();
        AppDriver.settle();
        assertFalse(dialog.isShowing());
        // Neither the screen nor the application has a started activity queued, so cancelling
        // opened nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(null, shadowOf(screen.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theColumnsAreStoredAndReadBack() {
        ColumnManager columns = ColumnManager.getInstance(ModelApplication.getInstance().getColumnManager());
        List<ColumnItem> selected = new ArrayList<ColumnItem>(columns.getSelectedColumns());
        List<ColumnItem> unselected = new ArrayList<ColumnItem>(columns.getUnselectedColumns());
        // These are the default counts: 9 selected columns, of which only the six with a page
        // appear as tabs, and 17 unselected.
        assertEquals(9, selected.size());
        assertEquals(17, unselected.size());
        // the student puts 任务 first and drops 作业
        ColumnItem task = selected.remove(2);
        ColumnItem work = selected.remove(1);
        selected.add(0, task);
        unselected.add(work);
        // The table is cleared before saving, so both lists are written afresh rather than added
        // to what is stored. 作业 therefore ends up last of 18 unselected columns, at index 17.
        columns.clearTable();
        columns.saveSelected(selected);
        columns.saveUnselected(unselected);

        assertEquals("任务", columns.getSelectedColumns().get(0).getName());
        assertEquals(8, columns.getSelectedColumns().size());
        assertEquals("作业", columns.getUnselectedColumns().get(17).getName());
        MyTaskActivity screen = openTasks(AppDriver.loginToHome("zhangsan", "zs123456"));
        assertEquals("[任务, 考试, 问答, 成绩, 错题集]", tabs(screen).toString());
        // The first tab is now 任务, so the first rows shown are tasks, with the latest first.
        assertEquals("英语演讲准备", rows(screen).get(0).get(0));
    }

    /** The position of the named column in the edit screen's grid. */
    private static int column(GridView grid, String name) {
        // Positions come from the grid's items, not its views, so they follow each move the edit
        // screen has already made. An unknown name raises an AssertionError.
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((ColumnItem) grid.getItemAtPosition(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void columnsChosenOnTheEditScreenAreTheTabsInTheirOrder() {
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        MyTaskActivity screen = openTasks(main);
        AppDriver.tap(screen, R.id.my_task_columns);
        Activity edit = AppDriver.follow(screen);
        GridView chosen = (GridView) edit.findViewById(R.id.column_chosen);
        GridView others = (GridView) edit.findViewById(R.id.column_others);
        // Starting from [作业, 任务, 考试, 问答, 成绩, 错题集]: dropping 问答 and 作业 leaves [任务, 考试, 成绩, 错题集],
        // and adding 问答 back puts it last.
        chosen.performItemClick(null, column(chosen, "问答"), 0);     // out
        chosen.performItemClick(null, column(chosen, "作业"), 0);     // out
        others.performItemClick(null, column(others, "问答"), 0);     // in again, last
        int exam = column(chosen, "考试");                            // a long press moves it one place forward
        // Moving 考试 one place forward turns [任务, 考试, 成绩, 错题集, 问答] into [考试, 任务, 成绩, 错题集, 问答].
        chosen.getOnItemLongClickListener().onItemLongClick(chosen, null, exam, exam);
        AppDriver.tap(edit, R.id.bar_left);
        // The edit screen's result code is delivered to the task screen by hand, which makes the
        // screen rebuild its tabs without being recreated.
        shadowOf(screen).receiveResult(new Intent(screen, ColumnManageActivity.class), shadowOf(edit).getResultCode(), null);
        assertEquals("[考试, 任务, 成绩, 错题集, 问答]", tabs(screen).toString());
        // A newly opened screen shows the same order, so the choice was stored and not only
        // applied to the open screen.
        assertEquals("[考试, 任务, 成绩, 错题集, 问答]", tabs(openTasks(main)).toString());
    }
}
