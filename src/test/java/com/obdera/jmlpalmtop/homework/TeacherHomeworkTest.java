/*
 * Drives the teacher side of homework through the app under Robolectric against the server that
 * ServerTestBase provides. Each test starts at the teacher home from AppDriver, opens the 作业 tile,
 * and works on the RecyclerView of chapters, each of which holds its homework rows in
 * ll_work_list. Row menus, course menus and class pickers are reached by tapping views and then
 * popup rows or dialog buttons. The results are checked both on screen and through the server's
 * HTTP API, whose paths come from AppDriver.setting. The private helpers find views by the text
 * they show (texts, chapter, work, tapText, tapPopupRow) or by type (first), and waitForText holds
 * each step until the screen has loaded.
 */
package com.obdera.jmlpalmtop.homework;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.ChangeQuestionDialog;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.HomeworkEditActivity;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.NoShowDialog;
import com.obdera.jmlpalmtop.second.homework.teacher.edit.SendAssignmentActivity;
import com.obdera.jmlpalmtop.second.homework.teacher.list.CopyHomeworkDialog;
import com.obdera.jmlpalmtop.second.homework.teacher.list.TeacherHomeworkAct;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 作业 tile for a teacher: the homework set for the first course and class by chapter with how many handed in;
 * setting a chapter's homework (publishing with no class chosen is refused), which the class's students then get;
 * another course's homework with a student's result, which can't be deleted then; copying to the other class.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeworkTest extends ServerTestBase {

    /**
     * Same depth-first text gathering as in the student test: every TextView under root, in child
     * order, added to out, which is returned.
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

    /** Waits until the screen shows the text. */
    private static void waitForText(final Activity activity, final String text) {
        // Polls until the text appears anywhere on the activity's screen, as AppDriver.texts reads
        // it; the match is against whole strings, not parts of them.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(activity).contains(text);
            }
        });
    }

    /** The chapter row (of the list's visible rows) whose name is the text. */
    private static View chapter(RecyclerView list, String name) {
        // getChildCount counts only attached rows, so a chapter scrolled off screen is not found
        // and the assertion below fires.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no chapter " + name);
    }

    @Test
    public void aTeacherSeesTheListAndSetsAChaptersHomework() throws Exception {
        // teacherHome logs in as a teacher; the list opens on the first course and class, which
        // the assertions below name.
        Activity main = AppDriver.teacherHome();
        Activity screen = AppDriver.openTile(main, "作业");
        assertTrue(String.valueOf(screen), screen instanceof TeacherHomeworkAct);
        // 高中数学（必修一）, 高一(1)班: its homework under its chapter, none of its 2 students handed in yet
        waitForText(screen, "集合的概念 课后作业");
        // A snapshot of the screen's strings; the checks below run against it without waiting
        // again.
        List<String> shown = AppDriver.texts(screen);
        assertTrue(shown.toString(), shown.contains("高中数学（必修一）") && shown.contains("高一(1)班"));
        // "0/2" is handed-in over students: none of the class's 2 students has handed in yet.
        assertTrue(shown.toString(), shown.contains("0/2"));
        assertFalse(shown.toString(), shown.contains("函数的表示法 课后作业"));   // class 302's

        // Each child of recycler_view is a chapter row holding its own create button and homework
        // list.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The chapter's tv_create_homework opens the page for setting new homework for that
        // chapter.
        chapter(list, "第二章 函数").findViewById(R.id.tv_create_homework).performClick();
        Activity set = AppDriver.follow(screen);
        assertTrue(String.valueOf(set), set instanceof SendAssignmentActivity);
        // The new homework's name is taken from the chapter's name followed by 作业.
        assertTrue(AppDriver.texts(set).contains("第二章 函数 作业"));

        // publishing with no class chosen
        AppDriver.tap(set, R.id.tv_send);
        // Publishing with no class ticked is refused with this toast and the page stays open.
        AppDriver.waitForLatestToast("请至少选择一个班级发布");

        // ll_class_list has one row per class of the course; row 0 is checked to be 高一(1)班 before
        // it is ticked.
        LinearLayout classes = (LinearLayout) set.findViewById(R.id.ll_class_list);
        assertTrue(texts(classes.getChildAt(0), new ArrayList<String>()).contains("高一(1)班"));
        // A tap toggles the class row's check box, so a second tap would clear it again.
        classes.getChildAt(0).performClick();
        // the chosen class's box is drawn strong, the other one pale
        assertTrue(saturation(classes.getChildAt(0)) > 0.5f && saturation(classes.getChildAt(1)) < 0.2f);
        AppDriver.tap(set, R.id.tv_send);
        // Publishing asks for confirmation through ExitDialog before the homework is sent.
        ExitDialog confirm = AppDriver.waitForDialog(ExitDialog.class);
        assertTrue(confirm.getContentView().exitButton.performClick());
        AppDriver.waitForLatestToast("作业发布成功");

        // zhangsan (高一(1)班) now has it; zhaoliu (高一(2)班) has not
        String url = AppDriver.setting("examapi") + AppDriver.setting("STUDENT_HOMEWORK_LIST") + "?userID=";
        // The server's student list API is queried with the userID of a student in the chosen
        // class, who must see the new homework.
        assertTrue(AppDriver.httpGet(url + "20001").contains("第二章 函数 作业"));
        // This userID belongs to a student of the class left unticked, who must not get it.
        assertFalse(AppDriver.httpGet(url + "20003").contains("第二章 函数 作业"));
        // After a successful publish the page closes itself.
        assertTrue(set.isFinishing());
        // and the teacher's list shows it, none handed in yet
        screen = AppDriver.openTile(main, "作业");
        // The tile is opened again so the list is reloaded from the server and shows the new
        // homework.
        waitForText(screen, "第二章 函数 作业");
        list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The new homework sits under its chapter with 0 of 2 handed in.
        assertTrue(texts(chapter(list, "第二章 函数"), new ArrayList<String>()).contains("0/2"));
        // 发布 from a homework's menu offers it under its own name
        work(list, "集合的概念 课后作业").findViewById(R.id.iv_more_menu).performClick();
        // The 发布 row of the homework's menu opens the publish page for that homework.
        tapPopupRow("发布");
        // The page it opens names the existing homework instead of a new chapter homework.
        assertTrue(AppDriver.texts(AppDriver.follow(screen)).contains("集合的概念 课后作业"));
    }

    /** The saturation of the middle of a class row's check box. */
    private static float saturation(View classRow) {
        // The check box must be shown as a BitmapDrawable, or the cast fails; its bitmap is read
        // directly, without drawing the row.
        Bitmap box = ((BitmapDrawable) ((ImageView) classRow.findViewById(R.id.iv_is_selected)).getDrawable()).getBitmap();
        float[] hsv = new float[3];
        // One pixel at the centre stands for the whole box, so a strong tick colour there means
        // the box is drawn as chosen.
        Color.colorToHSV(box.getPixel(box.getWidth() / 2, box.getHeight() / 2), hsv);
        // hsv[1] is saturation from 0 to 1; the publish test expects above 0.5 for a chosen box
        // and below 0.2 for a pale one.
        return hsv[1];
    }

    /** The homework row (in its chapter's list) showing that name. */
    private static View work(RecyclerView list, String name) {
        // Searches homework rows inside every attached chapter row, in order, and returns the
        // first row that shows the exact name.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup works = (ViewGroup) list.getChildAt(i).findViewById(R.id.ll_work_list);
            for (int j = 0; j < works.getChildCount(); j++) {
                if (texts(works.getChildAt(j), new ArrayList<String>()).contains(name)) {
                    return works.getChildAt(j);
                }
            }
        }
        // The name was in no homework row of any chapter on screen.
        throw new AssertionError("no homework " + name);
    }

    /** Taps the row of the popup window shown last that shows the text. */
    /** The teacher's 作业 tile, then 编辑 in the menu of 集合的概念 课后作业: the edit screen, its first question shown. */
    private static Activity editFirstHomework() {
        // Starts from a fresh teacher home, so callers need no activity of their own.
        Activity screen = AppDriver.openTile(AppDriver.teacherHome(), "作业");
        waitForText(screen, "集合的概念 课后作业");
        // The homework's iv_more_menu opens a popup of actions, from which 编辑 is then taken.
        work((RecyclerView) screen.findViewById(R.id.recycler_view), "集合的概念 课后作业").findViewById(R.id.iv_more_menu).performClick();
        tapPopupRow("编辑");
        Activity edit = AppDriver.follow(screen);
        // Waiting for the first question's text ensures the edit screen has loaded its parts
        // before callers reach into ll_parts.
        waitForText(edit, "1. 下列对象能构成集合的是");
        return edit;
    }

    private static void tapPopupRow(String text) {
        // Robolectric's shadow of the application keeps the popup window shown last; its content
        // view holds the rows.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Some popups wrap their rows in ll_container and others use the content view itself as
        // the container, so both are handled.
        ViewGroup rows = popup.findViewById(R.id.ll_container) != null
                ? (ViewGroup) popup.findViewById(R.id.ll_container) : (ViewGroup) popup;
        // Only direct children of the container are rows; the first whose texts contain the exact
        // string is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i), new ArrayList<String>()).contains(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // No row of the latest popup shows the text, for example when a different popup was shown
        // last.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void anotherCoursesHomeworkShowsTheStudentsResultsAndIsKeptOnceHandedIn() {
        final Activity screen = AppDriver.openTile(AppDriver.teacherHome(), "作业");
        waitForText(screen, "集合的概念 课后作业");
        // course_menu opens a popup listing the teacher's courses; choosing one reloads the
        // chapter list for it.
        screen.findViewById(R.id.course_menu).performClick();
        tapPopupRow("高中物理（必修一）");
        waitForText(screen, "运动的描述 课后作业");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // "1/2": one of the class's two students has handed this homework in.
        assertTrue(texts(work(list, "运动的描述 课后作业"), new ArrayList<String>()).contains("1/2"));   // lisi handed in

        // Tapping the row itself, not its menu, opens the per-student results.
        work(list, "运动的描述 课后作业").performClick();
        Activity results = AppDriver.follow(screen);
        assertTrue(String.valueOf(results), results instanceof StatisticsActivity);
        // The summary line shows handed in over total and the average score; with one student's 10
        // handed in the average is 10.
        waitForText(results, "已提交：1/2    平均分：10");
        List<String> rows = AppDriver.texts(results);
        // Each student gets a row with name, class and either the score or 未提交 when nothing was
        // handed in.
        assertTrue(rows.toString(), rows.contains("李四  高一(1)班  10分") && rows.contains("张三  高一(1)班  未提交"));

        // The list screen is still there behind the results page, so its rows can be used again.
        work(list, "运动的描述 课后作业").findViewById(R.id.iv_more_menu).performClick();
        tapPopupRow("删除");
        assertTrue(AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick());
        // Deleting is confirmed in ExitDialog first; the refusal then comes as this toast because
        // a student has handed in.
        AppDriver.waitForLatestToast("已有学生提交，不能删除");
        // The homework stays in the list after the refused delete.
        assertTrue(AppDriver.texts(screen).contains("运动的描述 课后作业"));
    }

    @Test
    public void aHomeworkIsCopiedToTheOtherClassOfItsCourse() throws Exception {
        // This starts on the first course, whose homework 集合的概念 课后作业 belongs to 高一(1)班.
        final Activity screen = AppDriver.openTile(AppDriver.teacherHome(), "作业");
        waitForText(screen, "集合的概念 课后作业");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        work(list, "集合的概念 课后作业").findViewById(R.id.iv_more_menu).performClick();
        // 复制 opens CopyHomeworkDialog, which offers the other classes of the course to copy into.
        tapPopupRow("复制");
        CopyHomeworkDialog copy = AppDriver.waitForDialog(CopyHomeworkDialog.class);
        List<String> offered = texts(copy.getWindow().getDecorView(), new ArrayList<String>());
        // The homework's own class is left out, so only 高一(2)班 is offered.
        assertTrue(offered.toString(), offered.contains("高一(2)班") && !offered.contains("高一(1)班"));
        tapText(copy.getWindow().getDecorView(), "确定");                   // no class ticked
        // Confirming with no class ticked is refused with this toast and the dialog stays.
        AppDriver.waitForLatestToast("请选择要复制到的班级");
        // Tapping the class name ticks it before confirming.
        tapText(copy.getWindow().getDecorView(), "高一(2)班");
        tapText(copy.getWindow().getDecorView(), "确定");
        AppDriver.waitForLatestToast("复制成功");

        String url = AppDriver.setting("examapi") + AppDriver.setting("STUDENT_HOMEWORK_LIST") + "?userID=";
        // The student list API for a student of 高一(2)班 now includes the copied homework.
        assertTrue(AppDriver.httpGet(url + "20003").contains("集合的概念 课后作业"));     // zhaoliu, 高一(2)班
    }

    @Test
    public void aHomeworkNobodyHandedInIsEditedAndSavedButAHandedInOneIsKept() throws Exception {
        // editFirstHomework has already waited for the first question, so the parts below are laid
        // out.
        final Activity edit = editFirstHomework();
        assertTrue(String.valueOf(edit), edit instanceof HomeworkEditActivity);
        // The summary counts the questions by type: 2 single choice plus 1 multiple choice make 3.
        assertTrue(AppDriver.texts(edit).contains("共3题: 单选题2道 多选题1道 建议用时6分钟"));

        // 换题: the first 单选题 for the chapter paper's one, then 8 points for it
        RecyclerView singles = (RecyclerView) ((ViewGroup) edit.findViewById(R.id.ll_parts)).getChildAt(1);
        // Child 1 of ll_parts is taken as the single-choice part's RecyclerView; its first child
        // is the first single-choice question.
        singles.getChildAt(0).findViewById(R.id.tv_change_question).performClick();
        // Changing a question needs two confirmations: ChangeQuestionDialog, then NoShowDialog.
        AppDriver.waitForDialog(ChangeQuestionDialog.class).findViewById(R.id.sure_tv).performClick();
        // Only after both does the first question's text change to the replacement below.
        AppDriver.waitForDialog(NoShowDialog.class).findViewById(R.id.tv_sure).performClick();
        waitForText(edit, "1. 集合 {a, b, c} 的真子集有几个");
        // Tapping the question's score opens an AlertDialog whose EditText takes the new points.
        singles.getChildAt(0).findViewById(R.id.tv_question_score).performClick();
        AlertDialog score = AppDriver.waitForDialog(AlertDialog.class);
        // The input is found by type, since the dialog's layout gives it no id used here.
        EditText input = (EditText) first(score.getWindow().getDecorView(), EditText.class);
        input.setText("8");
        // The positive button applies the score, and the question then shows 8分.
        score.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForText(edit, "8分");

        AppDriver.tap(edit, R.id.tv_save);
        // Saving asks through a dialog about 自动判分; its sure_tv confirms the save.
        AppDriver.waitForDialog(Dialog.class).findViewById(R.id.sure_tv).performClick();   // 自动判分
        AppDriver.waitForLatestToast("保存成功");
        String url = AppDriver.setting("examapi") + AppDriver.setting("HOMEWORK_EDIT_QUESTIONS") + "?userID=10001&workID=";
        // [^{}]* keeps the match inside one JSON object, so "score":8.0 must belong to the object
        // whose questionID is 90111 and not to a later question.
        final java.util.regex.Pattern scored = java.util.regex.Pattern.compile("\"questionID\":90111[^{}]*\"score\":8\\.0");
        // The server may not hold the change at the moment the toast shows, so the edit API is
        // polled until the new score appears.
        AppDriver.waitUntil(() -> scored.matcher(AppDriver.httpGet(url + "7001")).find());
        String saved = AppDriver.httpGet(url + "7001");
        // 90111 replaced 70011, so the old question id must be gone from the saved questions.
        assertTrue(saved, saved.contains("90111") && !saved.contains("70011"));

        // 运动的描述 was handed in by lisi: its questions can't be saved any more
        String refused = AppDriver.httpGet(AppDriver.setting("examapi") + AppDriver.setting("HOMEWORK_SAVE_QUESTIONS")
                + "?userID=10001&workID=7002");
        // A homework a student has handed in cannot have its questions saved; the server answers
        // with this message instead.
        assertTrue(refused, refused.contains("已有学生提交，不能修改题目"));
    }

    @Test
    public void automaticScoringChosenWithOnlyAChangedQuestionIsSaved() throws Exception {
        // Changes the first single-choice question the same way as the previous test, but leaves
        // its score as it is.
        Activity edit = editFirstHomework();
        RecyclerView singles = (RecyclerView) ((ViewGroup) edit.findViewById(R.id.ll_parts)).getChildAt(1);
        singles.getChildAt(0).findViewById(R.id.tv_change_question).performClick();
        AppDriver.waitForDialog(ChangeQuestionDialog.class).findViewById(R.id.sure_tv).performClick();
        AppDriver.waitForDialog(NoShowDialog.class).findViewById(R.id.tv_sure).performClick();
        waitForText(edit, "1. 集合 {a, b, c} 的真子集有几个");

        // Saving with only the replaced question still brings up the 自动判分 dialog.
        AppDriver.tap(edit, R.id.tv_save);
        Dialog panfen = AppDriver.waitForDialog(Dialog.class);
        // Tapping next_click_tip_layout ticks 自动判分 before sure_tv confirms.
        panfen.findViewById(R.id.next_click_tip_layout).performClick();     // 自动判分 ticked
        panfen.findViewById(R.id.sure_tv).performClick();
        AppDriver.waitForLatestToast("保存成功");
        final String url = AppDriver.setting("examapi") + AppDriver.setting("HOMEWORK_EDIT_QUESTIONS") + "?userID=10001&workID=7001";
        // Polls the edit API until the saved homework holds "createType":1, showing the ticked
        // choice reached the server.
        AppDriver.waitUntil(() -> AppDriver.httpGet(url).contains("\"createType\":1"));
    }

    /**
     * Depth-first search that returns root itself when it already has the type, otherwise the
     * first match among its descendants in child order, or null if none.
     */
    private static View first(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        // Checking instanceof ViewGroup in the loop condition makes a non-group view end the
        // search at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null tells the caller nothing of that type is under root.
        return null;
    }

    /**
     * Clicks a TextView whose whole text equals the string; a label that merely contains it is not
     * tapped.
     */
    private static void tapText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            return;
        }
        // The recursion goes on after a click, so every TextView in the tree with that text is
        // tapped, and no error is raised when none matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
