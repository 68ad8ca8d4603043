package com.obdera.jmlpalmtop.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.SelectSchoolActivity;
import com.obdera.jmlpalmtop.phone.ui.widget.EditSelectSchoolDialog;
import com.obdera.jmlpalmtop.ts.activity.CourseRecordRequest;
import com.obdera.jmlpalmtop.ts.activity.NoticeDetailRequest;
import com.obdera.jmlpalmtop.ts.activity.NoticeRequest;
import com.obdera.jmlpalmtop.ts.activity.TaskListRequest;
import com.obdera.jmlpalmtop.ts.activity.TeaPrepareCourseListActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaCourseProcessActivity;
import com.obdera.jmlpalmtop.ts.activity.UserInfoRequest;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A teacher's courses and classes, the tasks and notices the ts requests load and send, a student's lesson records. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCoursesTest extends ServerTestBase {

    /** wanglaoshi logs in from the launcher and picks school 101; the home page. */
    private static Activity teacherHome() {
        Activity select = AppDriver.logIn("wanglaoshi", "wl123456");
        assertEquals(SelectSchoolActivity.class, select.getClass());
        final ListView list = (ListView) select.findViewById(R.id.school_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.waitForDialog(EditSelectSchoolDialog.class).findViewById(R.id.sure_tv).performClick();
        Activity main = AppDriver.follow(select);
        assertEquals("101", PageExtra.getSchoolId());
        return main;
    }

    /** Waits for a request's answer: [response, error]. */
    private static String[] await(final String[] result) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null || result[1] != null;
            }
        });
        return result;
    }

    private static JSONObject tasks(String cwareId, String flag) {
        final String[] result = new String[2];
        new TaskListRequest().requestTaskList(cwareId, flag, 1, 10, new TaskListRequest.TaskListCallback() {
            public void onResult(String response, String error) {
                result[0] = response;
                result[1] = error;
            }
        });
        return JSON.parseObject(await(result)[0]);
    }

    private static JSONObject notice(String classId, String content, String title, String noticeId) {
        final String[] result = new String[2];
        new NoticeRequest().sendNotice(classId, content, "8501", "1", "1", "", title, noticeId,
                new NoticeRequest.NoticeCallback() {
                    public void onResult(String response, String error) {
                        result[0] = response;
                        result[1] = error;
                    }
                });
        return JSON.parseObject(await(result)[0]);
    }

    private static JSONObject noticeDetail(String id) {
        final String[] result = new String[2];
        new NoticeDetailRequest().requestNoticeDetail(id, new NoticeDetailRequest.NoticeDetailCallback() {
            public void onResult(String response, String error) {
                result[0] = response;
                result[1] = error;
            }
        });
        return JSON.parseObject(await(result)[0]);
    }

    private static List<String> column(JSONArray list, String key) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            out.add(list.getJSONObject(i).getString(key));
        }
        return out;
    }

    private static LessonListBean courses() {
        final String[] info = new String[2];
        new UserInfoRequest().requestUserInfo(new UserInfoRequest.UserInfoCallback() {
            public void onSuccess(String response) {
                info[0] = response;
            }

            public void onFailure(String error) {
                info[1] = error;
            }
        });
        return new Gson().fromJson(await(info)[0], LessonListBean.class);
    }

    @Test
    public void teacherSeesCoursesClassesTasksAndSendsANotice() {
        teacherHome();
        // The course list (CurriculumFragment's request): the teacher's courses of the school with their classes.
        LessonListBean bean = courses();
        assertEquals("1", bean.code);
        assertEquals(2, bean.cwList.size());
        assertEquals("高中数学（必修一）", bean.cwList.get(0).cwName);
        assertEquals("8501", bean.cwList.get(0).cwareId);
        assertEquals("高一(2)班", bean.cwList.get(0).teaClassList.get(1).className);
        assertEquals("高中物理（必修一）", bean.cwList.get(1).cwName);
        assertEquals(1, bean.cwList.get(1).teaClassList.size());

        // Tasks of a courseware: all, then only those that are over, with how many of the classes finished.
        JSONObject all = tasks("8501", "");
        assertEquals("[t7001, t7002]", column(all.getJSONArray("taskList"), "taskID").toString());
        assertEquals("[1, 2]", column(all.getJSONArray("taskList"), "finishNum").toString());
        assertEquals("[5, 2]", column(all.getJSONArray("taskList"), "totalNum").toString());
        assertEquals("[t7002]", column(tasks("8501", "1").getJSONArray("taskList"), "taskID").toString());

        // A notice sent, read back and changed; one without a title is refused and nothing is stored.
        JSONObject sent = notice("301", "周五随堂测验第一章", "周五测验", null);
        assertEquals("1", sent.getString("code"));
        String id = sent.getString("notice_id");
        assertEquals("周五测验", noticeDetail(id).getJSONObject("notice").getString("title"));
        assertEquals("1", notice("301", "改到周六", "周六测验", id).getString("code"));
        assertEquals("改到周六", noticeDetail(id).getJSONObject("notice").getString("content"));
        JSONObject refused = notice("301", "没有标题", "", null);
        assertEquals("0", refused.getString("code"));
        assertEquals("请填写通知的标题和内容", refused.getString("msg"));
    }

    @Test
    public void studentSeesLessonRecordsAndOnlyNoticesSentToTheirClass() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        final String[] result = new String[2];
        new CourseRecordRequest().requestCourseRecords("501", "1", "10", "2026-11-30", "2026-12-13",
                new CourseRecordRequest.RecordCallback() {
                    public void onResult(String response, String error) {
                        result[0] = response;
                        result[1] = error;
                    }
                });
        JSONObject records = JSON.parseObject(await(result)[0]);
        assertNull(result[1]);
        // 高中数学 for class 301 on Mondays and Fridays: four lessons; zhangsan signed in on 12-07 only.
        assertEquals("4", records.getString("lessonNum"));
        assertEquals("1", records.getString("attendNum"));
        assertEquals("3", records.getString("noAttendNum"));
        assertEquals("[2026-11-30, 2026-12-04, 2026-12-07, 2026-12-11]", column(records.getJSONArray("lessonList"), "lessonDate").toString());
        assertEquals("[0, 0, 1, 0]", column(records.getJSONArray("lessonList"), "attendStatus").toString());

        // A student reads a notice sent to their class, not the teacher's unsent draft, and sees class 301's tasks.
        assertEquals("周三数学课调到下午", noticeDetail("n8001").getJSONObject("notice").getString("title"));
        assertEquals("通知不存在", noticeDetail("n8002").getString("msg"));
        JSONArray mine = tasks("", "").getJSONArray("taskList");
        assertEquals("[t7001, t7002, t7003]", column(mine, "taskID").toString());
        assertEquals("[1, 1, 0]", column(mine, "isFinish").toString());
    }

    @Test
    public void teacherOpensACoursesPreparationListAndItsStudentsProgress() {
        // From the start: the 上课 tile, 高中数学 picked in the title's course list, then the bottom tab's 备课.
        Activity main = teacherHome();
        AppDriver.waitForTiles(main);
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (String.valueOf(((com.obdera.jmlpalmtop.phone.entity.Pluger) grid.getAdapter().getItem(i)).getName()).contains("上课")) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                break;
            }
        }
        final Activity lesson = AppDriver.follow(main);
        assertEquals(TeaGoLessonActivity.class, lesson.getClass());
        final TeaGoLessonFragment fragment = ((TeaGoLessonActivity) lesson).getLessonFragment();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ReflectionHelpers.getField(fragment, "lessonDetails") != null;
            }
        });
        AppDriver.tap(lesson, R.id.bar_title);
        PopupWindow courses = ReflectionHelpers.getField(fragment, "popupWindow");
        ViewGroup items = (ViewGroup) courses.getContentView().findViewById(R.id.ll_container);
        items.getChildAt(1).performClick();
        AppDriver.tap(lesson, R.id.tv_course_first);
        ((ViewGroup) CourseTabBinder.popupWindow.getContentView()).getChildAt(0).performClick();
        Activity prepare = AppDriver.follow(lesson);
        assertEquals(TeaPrepareCourseListActivity.class, prepare.getClass());
        assertEquals("高一(1)班", ((android.widget.TextView) prepare.findViewById(R.id.tv_course_class)).getText().toString());
        final ListView lessons = (ListView) prepare.findViewById(R.id.lv_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lessons.getCount() > 0;
            }
        });
        String first = String.valueOf(lessons.getAdapter().getItem(0));
        assertTrue(first, first.contains("高一(1)班") && (first.endsWith("已备课") || first.endsWith("未备课")));

        // The 课程 tab: the students of both classes ranked by how much of the courseware they studied.
        AppDriver.tap(prepare, R.id.tv_course_five);
        Activity progress = AppDriver.follow(prepare);
        assertEquals(TeaCourseProcessActivity.class, progress.getClass());
        final ListView students = (ListView) progress.findViewById(R.id.lv_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return students.getCount() > 0;
            }
        });
        assertEquals(5, students.getCount());
        assertEquals("第1名  张三（高一(1)班）  进度 60%", students.getAdapter().getItem(0));
        assertEquals("第2名  李四（高一(1)班）  进度 0%", students.getAdapter().getItem(1));
    }
}
