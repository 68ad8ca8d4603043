package com.obdera.jmlpalmtop.ts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.ts.activity.CourseRecordRequest;
import com.obdera.jmlpalmtop.ts.activity.NoticeDetailRequest;
import com.obdera.jmlpalmtop.ts.activity.NoticeRequest;
import com.obdera.jmlpalmtop.ts.activity.TaskListRequest;
import com.obdera.jmlpalmtop.ts.activity.TeaPrepareCourseListActivity;
import com.obdera.jmlpalmtop.teacher.activity.CurriculumHomeActivity;
import com.obdera.jmlpalmtop.teacher.activity.TeaCourseProcessActivity;
import com.obdera.jmlpalmtop.ts.fragment.PositionFragment;
import com.obdera.jmlpalmtop.ts.fragment.TeaCourseBanJiFragment;
import com.obdera.jmlpalmtop.ts.fragment.TeaCourseFengZhiFragment;
import com.obdera.jmlpalmtop.ts.activity.UserInfoRequest;
import com.obdera.jmlpalmtop.ts.adapter.PendItemAdapter;
import com.obdera.jmlpalmtop.base.bean.PendItem;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.OtherTaskResultActivity;
import com.obdera.jmlpalmtop.student.activity.DuCuActivity;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;
import com.obdera.jmlpalmtop.ts.lesson.CourseTabBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** A teacher's courses and classes, the tasks and notices the ts requests load and send, a student's lesson records. */
@RunWith(RobolectricTestRunner.class)
public class TeacherCoursesTest extends ServerTestBase {

    /** wanglaoshi logs in from the launcher and picks school 101; the home page. */
    private static Activity teacherHome() {
        Activity main = AppDriver.teacherHome();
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

    /** The date (yyyy-MM-dd) of weekday (0 Sunday, 1 Monday .. 6 Saturday) in the week (Sunday to Saturday) weeks from this one. */
    private static String day(int weeks, int weekday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1 - c.get(Calendar.DAY_OF_WEEK) + 7 * weeks + weekday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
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
        Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        final String[] result = new String[2];
        new CourseRecordRequest().requestCourseRecords("501", "1", "10", day(-2, 1), day(0, 0),
                new CourseRecordRequest.RecordCallback() {
                    public void onResult(String response, String error) {
                        result[0] = response;
                        result[1] = error;
                    }
                });
        JSONObject records = JSON.parseObject(await(result)[0]);
        assertNull(result[1]);
        // 高中数学 for class 301 on Mondays and Fridays: four lessons; zhangsan signed in on last week's Monday only.
        assertEquals("4", records.getString("lessonNum"));
        assertEquals("1", records.getString("attendNum"));
        assertEquals("3", records.getString("noAttendNum"));
        assertEquals("[" + day(-2, 1) + ", " + day(-2, 5) + ", " + day(-1, 1) + ", " + day(-1, 5) + "]", column(records.getJSONArray("lessonList"), "lessonDate").toString());
        assertEquals("[0, 0, 1, 0]", column(records.getJSONArray("lessonList"), "attendStatus").toString());

        // A student reads a notice sent to their class, not the teacher's unsent draft, and sees class 301's tasks.
        assertEquals("周三数学课调到下午", noticeDetail("n8001").getJSONObject("notice").getString("title"));
        assertEquals("通知不存在", noticeDetail("n8002").getString("msg"));
        JSONArray mine = tasks("", "").getJSONArray("taskList");
        assertEquals("[t7001, t7002, t7003]", column(mine, "taskID").toString());
        assertEquals("[1, 1, 0]", column(mine, "isFinish").toString());

        // A pending message (type 4) opens the notice it names with its latest title and content.
        openPending(main, "{itemType:'4',title:'通知',cwName:'高中数学（必修一）',detailID:'n8001',content:'调课'}");
        final Activity message = AppDriver.follow(main);
        assertEquals(DuCuActivity.class, message.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(message).contains("周三数学课调到下午");
            }
        });
        assertTrue(AppDriver.texts(message).contains("本周三的数学课调到下午第二节，地点不变。"));
    }

    /** A row of the pending list (PendItemAdapter) made of the item's JSON, tapped. */
    private static void openPending(Activity host, String item) {
        PendItemAdapter adapter = new PendItemAdapter(host);
        List<PendItem> items = new ArrayList<PendItem>();
        items.add(new Gson().fromJson(item, PendItem.class));
        adapter.setItems(items);
        adapter.getView(0, null, null).findViewById(R.id.ll_item).performClick();
        AppDriver.settle();
    }

    @Test
    public void teacherOpensAPendingTaskAndIsRefusedAnotherTeachersTask() {
        Activity main = teacherHome();
        openPending(main, "{itemType:'3',title:'预习',detailID:'t7001',cwareID:'8501',courseID:'501'}");
        Activity task = AppDriver.follow(main);
        assertEquals(OtherTaskResultActivity.class, task.getClass());
        GsonMyTaskList.TaskListEntity entity = (GsonMyTaskList.TaskListEntity) task.getIntent().getSerializableExtra("taskDetail");
        assertEquals("预习：集合的含义与表示", entity.getTheme());
        assertEquals("cw501", entity.getCwID());
        task.finish();
        // t7004 is 陈老师's: nothing opens, the page says so.
        openPending(main, "{itemType:'3',title:'预习',detailID:'t7004',cwareID:'8503',courseID:'503'}");
        AppDriver.waitForToast("数据获取失败");
    }

    @Test
    public void teacherOpensACoursesPreparationListAndItsStudentsProgress() {
        // From the start: the 上课 tile, 高中数学 picked in the title's course list, then the bottom tab's 备课.
        Activity main = teacherHome();
        Activity lesson = AppDriver.lessonOfCourse(main, 1);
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

        // The course's cards: its students' average progress and its place among the school's courses, its classes.
        final PositionFragment card = PositionFragment.instance;
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return card.courseInfo != null;
            }
        });
        assertEquals("进度：12%", card.tvProgress.getText().toString());
        assertEquals("排名：2", card.tvRanking.getText().toString());
        assertEquals("班级：高一(1)班 2人、高一(2)班 3人", TeaCourseBanJiFragment.instance.tvClassInfo.getText().toString());
        // 详情: the ranking page with the card's progress.
        card.tvDetail.performClick();
        Activity ranking = AppDriver.follow(progress);
        assertEquals(TeaCourseProcessActivity.class, ranking.getClass());
        assertEquals("pm", ranking.getIntent().getStringExtra("pagetype"));
        assertEquals("进度：12%    排名：2", ((android.widget.TextView) ranking.findViewById(R.id.tv_jd)).getText().toString());
        // 分值: what was held in the course, their total and its place among the school's courses by that.
        assertEquals("[分值：15, 排行：1, 活动：2, 备课：2, 任务：2, 作业：3, 考试：2, 问答：2, 消息：2]", scoreCard());
        ranking.finish();
        progress.finish();

        // 高中物理 from the start, its 课程 tab: a smaller total (its notice is an unsent draft), second in the school.
        Activity physicsLesson = AppDriver.lessonOfCourse(main, 2);
        AppDriver.tap(physicsLesson, R.id.tv_course_five);
        Activity physics = AppDriver.follow(physicsLesson);
        assertEquals(TeaCourseProcessActivity.class, physics.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TeaCourseFengZhiFragment.instance.tvFz != null && TeaCourseFengZhiFragment.instance.tvFz.length() > 0;
            }
        });
        assertEquals("[分值：6, 排行：2, 活动：1, 备课：1, 任务：1, 作业：1, 考试：1, 问答：1, 消息：0]", scoreCard());
    }

    /** 备课 from the bottom tab of 高中数学's lesson page, with the class list stored as given (null: none). */
    private static Activity preparationWithClassList(String classList) {
        Activity lesson = AppDriver.lessonOfCourse(teacherHome(), 1);
        AppSettings.getInstance().put("classList", classList);
        AppDriver.tap(lesson, R.id.tv_course_first);
        ((ViewGroup) CourseTabBinder.popupWindow.getContentView()).getChildAt(0).performClick();
        return AppDriver.follow(lesson);
    }

    @Test
    public void thePreparationListsClassFilterOpensWithNoClassListStored() {
        Activity prepare = preparationWithClassList(null);
        AppDriver.tap(prepare, R.id.tv_course_class);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void thePreparationListOfACourseWithNoClassesOpensAndFiltersByState() {
        // a course the server sends with no classes
        Activity prepare = preparationWithClassList("[]");
        AppDriver.tap(prepare, R.id.tv_task_status);
        PopupWindow states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) states.getContentView().findViewById(R.id.ll_container)).getChildAt(1).performClick();
        assertFalse(states.isShowing());
    }

    /** The texts of the 分值 card of the course page opened last. */
    private static String scoreCard() {
        TeaCourseFengZhiFragment card = TeaCourseFengZhiFragment.instance;
        List<String> texts = new ArrayList<String>();
        for (android.widget.TextView v : new android.widget.TextView[] {card.tvFz, card.tvRank, card.tvActivity,
                card.tvMajorTask, card.tvTask, card.tvHomework, card.tvExam, card.tvQuestion, card.tvNotice}) {
            texts.add(v.getText().toString());
        }
        return texts.toString();
    }

    @Test
    public void studentOpensTheCourseListFromTheHomeCard() {
        // zhangsan with no lesson going on: the home card's 去学习 opens the course list of the courses of his class.
        final Activity main = AppDriver.loginToHome("zhangsan", "zs123456");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_course_go_sence_in_teacher) != null;
            }
        });
        AppDriver.tap(main, R.id.tv_course_go_sence_in_teacher);
        Activity home = AppDriver.follow(main);
        assertEquals(CurriculumHomeActivity.class, home.getClass());
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) home.findViewById(R.id.lv_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("课程列表", ((android.widget.TextView) home.findViewById(R.id.title_tv1)).getText().toString());
        // the courses of class 301 with their teachers; a course without a teacher's name shows none
        assertEquals("[返回, 课程列表, 高中数学（必修一）, 老师：王明, 高一(1)班, 高中物理（必修一）, 高一(1)班, 高中英语（选修）, 老师：陈静, 高一(1)班]",
                AppDriver.texts(home).toString());

        // Picking 高中数学 remembers it: the 任务 tile then has its 上课记录 tab with this week's lessons, and 成绩.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppDriver.follow(home).finish();
        home.finish();
        final Activity tasks = AppDriver.openTile(main, "任务");
        ViewGroup tabs = (ViewGroup) tasks.findViewById(R.id.my_task_tabs);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((android.widget.TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals("[作业, 任务, 考试, 问答, 成绩, 上课记录, 错题集]", names.toString());
        tabs.getChildAt(5).performClick();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(tasks).toString().contains("高中数学（必修一）  ");
            }
        });
        tabs.getChildAt(4).performClick();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(tasks).contains("高中英语（选修）");
            }
        });
    }
}
