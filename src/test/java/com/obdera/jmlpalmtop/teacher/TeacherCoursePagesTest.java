package com.obdera.jmlpalmtop.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.ExitDialog;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaAddLinkCollectActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaExamActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaLinkCollectActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeacherHomeworkActNew;
import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.SchoolServer;

/**
 * A course's pages as wanglaoshi: from 上课's bottom tab, the course's homework (TeacherHomeworkActNew) and exams
 * (TeaExamActivity) from the server; a link shared into the app collected (TeaLinkCollectActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCoursePagesTest extends ServerTestBase {

    /** From the home page: 上课, then 高中数学 picked in the title's course list. */
    private static Activity lesson() {
        return AppDriver.lessonOfCourse(AppDriver.teacherHome(), 1);
    }

    /** The second bottom tab's popup (任务 作业 考试 问答): taps the item at that index and follows it. */
    private static Activity courseItem(Activity from, int index) {
        AppDriver.tap(from, R.id.tv_course_second);
        ((ViewGroup) CourseTabBinder.popupWindow.getContentView()).getChildAt(index).performClick();
        return AppDriver.follow(from);
    }

    /** The rows of an XListView (without its header and footer), once there are at least min of them. */
    private static List<Object> rows(final ListView list, final int min) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && inner(list).getCount() >= min;
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < inner(list).getCount(); i++) {
            out.add(inner(list).getItem(i));
        }
        return out;
    }

    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void aCoursesHomeworkAndExamsFromTheLessonTab() throws Exception {
        Activity lesson = lesson();

        Activity homework = courseItem(lesson, 1);
        assertEquals(TeacherHomeworkActNew.class, homework.getClass());
        ListView works = (ListView) homework.findViewById(R.id.listview);
        List<String> names = new ArrayList<String>();
        for (Object o : rows(works, 2)) {
            names.add(((TeacherHomeworkBean.Work) o).workName);
        }
        // the course's homework of both classes, newest first; not the physics course's
        assertEquals("[函数的表示法 课后作业, 集合的概念 课后作业, 集合间的关系 课后作业]", names.toString());
        assertEquals("共有3条作业记录", ((TextView) homework.findViewById(R.id.tv_desc_list)).getText().toString());
        works.performItemClick(works.getAdapter().getView(2, null, works), 2, 2);
        Activity results = AppDriver.follow(homework);
        assertEquals(StatisticsActivity.class, results.getClass());
        assertEquals("7001", results.getIntent().getStringExtra("workID"));
        assertEquals("301,", results.getIntent().getStringExtra("classID"));

        // the class filter: only 高一(2)班's homework
        AppDriver.tap(homework, R.id.class_tv);
        ViewGroup classes = (ViewGroup) ((PopupWindow) ReflectionHelpers.getField(homework, "popupWindow"))
                .getContentView().findViewById(R.id.ll_container);
        for (int i = 0; i < classes.getChildCount(); i++) {
            if ("高一(2)班".equals(((TextView) classes.getChildAt(i).findViewById(R.id.tv_item_name)).getText().toString())) {
                classes.getChildAt(i).performClick();
            }
        }
        final ListView shown = works;
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return inner(shown).getCount() == 1;
            }
        });
        assertEquals("函数的表示法 课后作业", ((TeacherHomeworkBean.Work) inner(works).getItem(0)).workName);
        // pulled down and let go, the list (its end in sight) is loaded afresh, not also for more: shown once
        AppDriver.pull(works);
        AppDriver.settle();
        assertEquals(1, inner(works).getCount());

        Activity exams = courseItem(homework, 2);
        assertEquals(TeaExamActivity.class, exams.getClass());
        List<String> papers = new ArrayList<String>();
        for (Object o : rows((ListView) exams.findViewById(R.id.listview), 2)) {
            papers.add(String.valueOf(((ExamTeaObj) o).getPaperID()));
        }
        assertEquals("[7001, 7003]", papers.toString());

        // ··· deletes 7003, which no student handed in, for the students too; 7001, handed in, stays
        final ListView paperList = (ListView) exams.findViewById(R.id.listview);
        deletePaper(paperList, 2);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return inner(paperList).getCount() == 1;
            }
        });
        assertFalse(AppDriver.httpGet(AppDriver.setting("examapi") + AppDriver.setting("STUDENT_EXAM_LIST") + "?userID=20001")
                .contains("\"paperID\":7003"));
        deletePaper(paperList, 1);
        AppDriver.waitForLatestToast("已有学生提交，不能删除");
        assertEquals(1, rows(paperList, 1).size());   // the list is loaded again, 7001 still there
    }

    @Test
    public void aPaperAddedOnACoursesExamPageIsOfThatCourse() {
        Activity exams = courseItem(lesson(), 2);
        rows((ListView) exams.findViewById(R.id.listview), 2);
        AppDriver.tap(exams, R.id.bar_right);
        Activity create = AppDriver.follow(exams);
        AppDriver.type(create, R.id.et_name, "函数的单调性 小测");
        AppDriver.tap(create, R.id.tv_submit);
        AppDriver.waitForLatestToast("保存成功");
        // the page, shown again, lists it after the course's two papers
        List<Object> papers = rows((ListView) AppDriver.start(exams.getIntent()).findViewById(R.id.listview), 3);
        assertEquals("函数的单调性 小测", ((ExamTeaObj) papers.get(2)).getPaperName());
    }

    @Test
    public void anExamListTheServerRefusesIsAskedForOnce() {
        AppDriver.teacherHome();
        // opened with no course picked (the course menu then gives none): the server refuses the list
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TeaExamActivity.class));
        AppDriver.settle();
        assertNull(ReflectionHelpers.getStaticField(LoadingDialogUtil.class, "dialog"));
    }

    @Test
    public void anExamListPulledWithTheServerDownIsAskedForOnce() {
        final ListView list = (ListView) courseItem(lesson(), 2).findViewById(R.id.listview);
        rows(list, 2);
        SchoolServer.stop();
        AppDriver.pull(list);
        waitForLoadingDialogClosed();
        // the server back, the list is pulled again and asked for afresh
        SchoolServer.start();
        AppDriver.settle();
        AppDriver.pull(list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return SchoolServer.idleMillis() < 1000;
            }
        });
    }

    @Test
    public void anExamListWhoseNextPageFailedIsShownOnceWhenPulledAgain() {
        final ListView list = (ListView) courseItem(lesson(), 2).findViewById(R.id.listview);
        rows(list, 2);
        SchoolServer.stop();
        list.setSelection(list.getCount() - 1);       // scrolled to the end: 查看更多, the server out of reach
        AppDriver.settle();
        AppDriver.tapOnScreen((View) ReflectionHelpers.getField(list, "footerView"));
        waitForLoadingDialogClosed();
        SchoolServer.start();
        AppDriver.settle();
        AppDriver.pull(list);
        AppDriver.settle();
        assertEquals(2, inner(list).getCount());
    }

    private static void waitForLoadingDialogClosed() {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getStaticField(LoadingDialogUtil.class, "dialog") == null;
            }
        });
    }

    /** Taps ··· of the list's row at that position (the header is 0), then 是 in the dialog that asks. */
    private static void deletePaper(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_more_btn).performClick();
        AppDriver.waitForDialog(ExitDialog.class).getContentView().exitButton.performClick();
    }

    @Test
    public void aSharedLinkNeedsANameAndADescriptionAndIsCollectedOnce() {
        AppDriver.teacherHome();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(RuntimeEnvironment.getApplication(), TeaLinkCollectActivity.class.getName())
                .putExtra("", "http://127.0.0.1:18080/files/links/quadratic");
        // the manifest lets other apps share text to this screen
        assertEquals(TeaLinkCollectActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(share).setComponent(null).setPackage(RuntimeEnvironment.getApplication()
                        .getPackageName()), 0).activityInfo.name);
        Activity collect = AppDriver.start(share);
        AppDriver.dropSystemIntents();
        assertEquals("http://127.0.0.1:18080/files/links/quadratic",
                ((TextView) collect.findViewById(R.id.tv_nr)).getText().toString());

        AppDriver.tap(collect, R.id.tv_qr);
        AppDriver.type(collect, R.id.et_mc, "二次函数图像演示");
        AppDriver.tap(collect, R.id.tv_qr);
        // without a name, then without a description, nothing is sent
        assertNull(shadowOf(collect).getNextStartedActivity());

        AppDriver.type(collect, R.id.et_ms, "课上演示用");
        AppDriver.tap(collect, R.id.tv_qr);
        Activity added = AppDriver.follow(collect);
        assertEquals(TeaAddLinkCollectActivity.class, added.getClass());
        ListView links = (ListView) added.findViewById(R.id.lv_links);
        List<Object> rows = rows(links, 3);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).toString(), rows.get(0).toString().contains("二次函数图像演示"));
        assertEquals("收藏成功", ((TextView) added.findViewById(R.id.tv_link_status)).getText().toString());

        // the same link shared again is refused and the list stays as it was
        AppDriver.tap(collect, R.id.tv_qr);
        final Activity again = AppDriver.follow(collect);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) again.findViewById(R.id.tv_link_status)).getText().length() > 0;
            }
        });
        assertEquals("这个链接已经收藏过了", ((TextView) again.findViewById(R.id.tv_link_status)).getText().toString());
        assertEquals(3, rows((ListView) again.findViewById(R.id.lv_links), 3).size());
    }
}
