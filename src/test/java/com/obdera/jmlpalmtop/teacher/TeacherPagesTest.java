/*
 * Drives the teacher app through Robolectric from the home page to one lesson's preparation
 * detail, then checks that lesson's homework list against the test server. lessonDetail walks the
 * 备课 tile, the course list and the lesson list, and waits at each step for the adapter to fill
 * before clicking. homeworkRow waits for the homework list's first row to show a given text. The
 * test hands work in by a direct HTTP post and refreshes the page. It then checks that the server
 * refuses the delete and stores the copy.
 */
package com.obdera.jmlpalmtop.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.ui.PrepareDetailListActivity;
import com.obdera.jmlpalmtop.teacher.view.WorkOptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A lesson's after-class homework on its preparation page (TeaHomeworkAdapter), as wanglaoshi: the list from the
 * server with the handed-in count; deleting homework a student handed in is refused; copying it is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherPagesTest extends ServerTestBase {

    /**
     * Collects the text of every TextView in the tree, depth-first and parent before children; a
     * view that is neither a TextView nor a group adds nothing.
     */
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

    /**
     * Depth-first search for the first TextView whose whole text equals text; returns null when no
     * view in the tree matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 备课 tile -> 高中数学 高一(1)班 -> last week's 1.1 集合的含义与表示. */
    private static Activity lessonDetail() {
        Activity courses = AppDriver.openTile(AppDriver.teacherHome(), "备课");
        final ExpandableListView list = (ExpandableListView) courses.findViewById(R.id.courseListView);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the adapter has at least one group, since expandGroup(0) needs group
                // 0 to exist.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        list.expandGroup(0);
        AppDriver.settle();
        // With group 0 expanded, flat position 0 is its header and position 1 its first child, so
        // this opens that group's first class.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Activity lessons = AppDriver.follow(courses);
        final ListView lessonList = (ListView) lessons.findViewById(R.id.prepare_lesson_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lessonList.getCount() > 0;
            }
        });
        // Rows are built through the adapter with no recycled view, so rows not laid out on screen
        // are searched too; the first row whose texts contain the lesson title is clicked.
        for (int i = 0; i < lessonList.getCount(); i++) {
            View row = lessonList.getAdapter().getView(i, null, lessonList);
            if (texts(row).toString().contains("集合的含义与表示")) {
                lessonList.performItemClick(row, i, i);
                break;
            }
        }
        Activity detail = AppDriver.follow(lessons);
        assertEquals(PrepareDetailListActivity.class, detail.getClass());
        return detail;
    }

    private static View homeworkRow(Activity detail, final String text) {
        final ListView works = (ListView) detail.findViewById(R.id.lv_list4);
        // Waiting on the text, not just the count, keeps a list still showing the old row from
        // ending the wait; only row 0 is checked, so the homework must be listed first.
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return works.getAdapter().getCount() > 0
                        && texts(works.getAdapter().getView(0, null, works)).contains(text);
            }
        });
        // Returns a newly built row, not the one on screen, so its buttons run whatever listeners
        // getView attaches.
        return works.getAdapter().getView(0, null, works);
    }

    @Test
    public void aLessonsHomeworkIsListedCopiedAndNotDeletedOnceHandedIn() throws Exception {
        Activity detail = lessonDetail();
        // 集合的概念 课后作业 (7001), set for 高一(1)班 in the lesson's week, none of its 2 students handed in yet
        View row = homeworkRow(detail, "0/2");
        assertTrue(texts(row).contains("集合的概念 课后作业"));

        // zhangsan hands it in: the page, refreshed, counts him
        String answer = AppDriver.httpPost(AppDriver.setting("examapi") + AppDriver.setting("SAVE_HOMEWORK_QUES"),
                "userID=20001&cacheKey=7001&spendTime=60&quesInfos="
                        + java.net.URLEncoder.encode("{\"answers\":[{\"questionID\":\"70011\",\"userAnswer\":\"B\"}]}", "UTF-8"));
        assertTrue(answer, answer.contains("workCurveID"));
        ((PrepareDetailListActivity) detail).refresh();
        // After refresh, waits for the handed-in count to become 1 of 2.
        row = homeworkRow(detail, "1/2");

        // deleting it now is refused by the server, and the row stays
        row.findViewById(R.id.delete).performClick();
        ExitDialog confirm = AppDriver.waitForDialog(ExitDialog.class);
        confirm.getContentView().exitButton.performClick();
        AppDriver.waitForLatestToast("删除失败：已有学生提交，不能删除");
        // The refused delete leaves the list at its single row.
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_list4)).getAdapter().getCount());

        // copying it: the copy is in the teacher's homework of the class
        row.findViewById(R.id.item_more_btn).performClick();
        Dialog options = AppDriver.waitForDialog(WorkOptionDialog.class);
        withText(options.getWindow().getDecorView(), "复制作业").performClick();
        AppDriver.waitForLatestToast("复制成功");
        // The copy is checked in the server's list for course 501 and class 301, not on the page.
        String list = AppDriver.httpGet(AppDriver.setting("examapi") + AppDriver.setting("TEACHER_HOMEWORK_LIST")
                + "?userID=" + PageExtra.getUid() + "&courseID=501&classID=301");
        assertTrue(list, list.contains("集合的概念 课后作业（副本）"));
    }
}
