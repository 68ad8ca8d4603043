package com.obdera.jmlpalmtop.golessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
import com.obdera.jmlpalmtop.golessons.record.ActionRecords;
import com.obdera.jmlpalmtop.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.jmlpalmtop.golessons.ui.lessontest.LessonTestAct;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.StormStudentSortAct;
import com.obdera.jmlpalmtop.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.phone.ui.fragment.PersonalFragment;
import com.obdera.jmlpalmtop.prepare.ui.AddQuestionActivity;
import com.obdera.jmlpalmtop.prepare.ui.PrepareDetailListActivity;
import com.obdera.jmlpalmtop.prepare.view.PrepareDialog;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;
import com.obdera.simplelib.util.DateUtils;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.TaskDetailActivity;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;
import com.obdera.jmlpalmtop.ts.fragment.MarkActivity;
import com.obdera.jmlpalmtop.ts.lesson.TaskNavigator;
import com.obdera.jmlpalmtop.websocket.LessonSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubs.server.SyllabusApi;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Going to a lesson: a teacher marking the students of a task, a student's marks per course, and the lesson's live
 * messages on the long connection.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLessonTest extends ServerTestBase {

    private static List<String> rows(AbsListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            ReflectionHelpers.callStaticMethod(AppDriver.class, "collect",
                    ReflectionHelpers.ClassParameter.from(View.class, adapter.getView(i, null, list)),
                    ReflectionHelpers.ClassParameter.from(List.class, texts));
            out.add(String.join("|", texts));
        }
        return out;
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the student's row, types the mark in the dialog and confirms it. */
    private static void mark(ListView list, int row, String score) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        find(dialog.getWindow().getDecorView()).setText(score);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    /**
     * wanglaoshi opens the students of a task of 高中数学 (classes 301 and 302) the way the task result page does and
     * marks zhangsan: a mark out of 1 to 10 is refused, a good one shows on the row, goes back to the result page
     * as isMarked, and counts in zhangsan's score of the course.
     */
    @Test
    public void aTeacherMarksAStudentOfTheTask() throws Exception {
        AppDriver.teacherHome();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActionPartakeStudentAct.class);
        intent.putExtra("taskID", "dt9001");
        intent.putExtra("courseID", "501");
        intent.putExtra("type", "3");
        intent.putExtra("mode", 1);
        Activity students = AppDriver.start(intent);
        final ListView list = (ListView) students.findViewById(R.id.lv_partake_students);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 5;
            }
        });
        assertEquals("张三|高一(1)班|未评分", rows(list).get(0));

        mark(list, 0, "15");
        AppDriver.waitForToast("分数应为1到10分");
        mark(list, 0, "6");
        AppDriver.waitForToast("评分成功");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).get(0).endsWith("6分");
            }
        });
        students.finish();
        assertTrue(shadowOf(students).getResultIntent().getBooleanExtra("isMarked", false));
        String scores = AppDriver.httpGet(AppDriver.api("TS_MARK_SCORES") + "?userID=20001");
        assertTrue(scores, scores.contains("\"courseName\":\"高中数学（必修一）\",\"score\":\"19\",\"markCount\":3"));
    }

    /** zhangsan's courses (class 301) with the sum and number of the marks teachers gave. */
    @Test
    public void aStudentSeesTheSumOfHisMarksInEachCourse() {
        AppDriver.loginToHome("zhangsan", "zs123456");
        Activity mark = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MarkActivity.class));
        final ListView list = (ListView) mark.findViewById(R.id.lv_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == 3;
            }
        });
        assertEquals("[高中数学（必修一）|共2次评分|13分, 高中物理（必修一）|共1次评分|3分, 高中英语（选修）|共0次评分|0分]",
                rows(list).toString());
        assertTrue(AppDriver.texts(mark).contains("成绩"));
    }

    /**
     * While zhangsan has a class quiz open, the teacher ends it: the message goes to class 301's group on the
     * server and reaches the quiz screen through the long connection.
     */
    @Test
    public void aMessageTheTeacherSendsToTheClassReachesTheOpenQuiz() throws Exception {
        LessonSocket.leave();
        AppDriver.loginToHome("zhangsan", "zs123456");
        Paper paper = new Paper();
        paper.setPaperID("7003");
        paper.setPaperViewID("7103");
        paper.setPaperViewName("集合与函数 期中考试");
        paper.setCwID("cw501");
        paper.setCourseID("501");
        paper.setPaperUse("5");
        paper.setContestTimeLimit(30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class);
        intent.putExtra("paper", paper);
        intent.putExtra("cmd", 9);
        intent.putExtra("isCache", false);
        intent.putExtra("lastTime", 600L);
        AppDriver.start(intent);
        // the connection's first round (every two seconds) learns where the group stands
        final long joined = System.currentTimeMillis();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() - joined > 3000;
            }
        });
        assertTrue(!AppDriver.toasts().contains("监测到长连接消息通知"));
        String content = "{\"msgType\":\"actionState\",\"sceneTeachID\":\"st1001\",\"state\":\"0\"}";
        AppDriver.httpPost(AppDriver.api("LESSON_SOCKET_SEND"),
                "group=301&uid=10001&content=" + URLEncoder.encode(content, "UTF-8"));
        AppDriver.waitForToast("监测到长连接消息通知");
        LessonSocket.leave();
    }

    private static void tapRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    private static void waitForRows(final ListView list, final int count) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).size() == count;
            }
        });
    }

    /**
     * zhangsan opens the lesson's vote (a601, going on) from its task: the task's page, then the vote, where his
     * choice counts and is marked; a vote not started yet (a604) shows no way in, and voting in it is refused.
     */
    @Test
    public void aStudentVotesInAnActivityOfTheLesson() {
        Activity home = AppDriver.loginToHome("zhangsan", "zs123456");
        GsonMyTaskList.TaskListEntity task = new Gson().fromJson("{\"dailyTaskID\":\"dt9101\",\"detailID\":\"a601\","
                + "\"taskTypeID\":\"2\",\"type\":\"1\",\"curStatus\":\"2\",\"theme\":\"集合的表示\"}",
                GsonMyTaskList.TaskListEntity.class);
        TaskNavigator.openTask(home, task, "home");
        Activity detail = AppDriver.follow(home);
        assertEquals(TaskDetailActivity.class, detail.getClass());
        AppDriver.tap(detail, R.id.btn_task_join);
        Activity vote = AppDriver.follow(detail);
        assertEquals(VoteAskMainAct.class, vote.getClass());
        final ListView list = (ListView) vote.findViewById(R.id.lv_action_items);
        waitForRows(list, 3);
        assertTrue(AppDriver.texts(vote).contains("你更常用哪种方法表示集合？"));
        tapRow(list, 1);
        AppDriver.waitForToast("投票成功");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).get(1).equals("B. 描述法    1票  ✓");
            }
        });
        assertEquals("A. 列举法    0票", rows(list).get(0));

        Activity later = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class)
                .putExtra("detailID", "a604").putExtra("mode", 1));
        ListView notYet = (ListView) later.findViewById(R.id.lv_action_items);
        waitForRows(notYet, 3);
        assertTrue(AppDriver.texts(later).contains("未开始"));
        tapRow(notYet, 0);
        AppDriver.waitForToast("活动尚未开始");
    }

    /**
     * A brainstorm (a602): zhangsan's empty idea is refused, his idea is kept (and recorded on the phone); once
     * wanglaoshi stops collecting, the ideas go to sorting, where a student's vote counts for the idea.
     */
    @Test
    public void aBrainstormCollectsIdeasThenSortsThem() throws Exception {
        Activity home = AppDriver.loginToHome("zhangsan", "zs123456");
        StormReportIdeaAct.start(home, "a602", "a602", "p501");
        Activity idea = AppDriver.follow(home);
        final ListView ideas = (ListView) idea.findViewById(R.id.lv_action_items);
        waitForRows(ideas, 0);
        AppDriver.tap(idea, R.id.btn_action_send);
        AppDriver.waitForToast("内容不能为空");
        AppDriver.type(idea, R.id.et_action_input, "班上的全体同学");
        AppDriver.tap(idea, R.id.btn_action_send);
        AppDriver.waitForToast("提交成功");
        waitForRows(ideas, 1);
        assertEquals("班上的全体同学  —张三", rows(ideas).get(0));
        assertEquals("班上的全体同学", AppSettings.getInstance().getRecord(
                ActionRecords.buildKey("2", "p501", "a602", "20001")));

        StormStudentSortAct.start(idea, "a602");
        Activity sort = AppDriver.follow(idea);
        final ListView sorting = (ListView) sort.findViewById(R.id.lv_action_items);
        waitForRows(sorting, 1);
        tapRow(sorting, 0);
        AppDriver.waitForToast("还没有到排序的时候");

        String stop = AppDriver.httpPost(AppDriver.api("LESSON_ACTION_SUBMIT"), "userID=10001&detailID=a602&op=stop");
        assertTrue(stop, stop.contains("活动已结束"));
        tapRow(sorting, 0);
        AppDriver.waitForToast("投票成功");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(sorting).get(0).equals("班上的全体同学  —张三    1票  ✓");
            }
        });
    }

    /**
     * wanglaoshi starts the lesson test st1003 and ends it, then opens its results; a student may not start an
     * activity.
     */
    @Test
    public void aTeacherStartsAndEndsTheLessonTest() throws Exception {
        String byStudent = AppDriver.httpPost(AppDriver.api("LESSON_ACTION_SUBMIT"), "userID=20001&detailID=st1003&op=start");
        assertTrue(byStudent, byStudent.contains("只有任课老师可以操作"));
        Activity home = AppDriver.teacherHome();
        LessonTestAct.start(home, "st1003", "p501", "集合的运算 随堂测", true);
        final Activity test = AppDriver.follow(home);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(test).contains("开始活动");
            }
        });
        AppDriver.tap(test, R.id.btn_action_op);
        AppDriver.waitForToast("活动已开始");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(test).contains("结束活动");
            }
        });
        AppDriver.tap(test, R.id.btn_action_op);
        AppDriver.waitForToast("活动已结束");
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(test).contains("查看结果");
            }
        });
        AppDriver.tap(test, R.id.btn_action_op);
        final Activity results = AppDriver.follow(test);
        assertEquals(StatisticsActivity.class, results.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(results).toString().contains("已提交：0/");
            }
        });
    }

    /**
     * Taps today's 高中数学 lesson for class 302 (s9102, prepared) on the 上课 page and waits for its preparation's
     * in-class activities; returns the activity list.
     */
    private static ListView openTodaysPreparedLesson(Activity lessons, int count) {
        tapLesson(lessons, "第8节|16:55-17:40|高中数学（必修一）|102教室");
        Activity detail = AppDriver.follow(lessons);
        assertEquals(PrepareDetailListActivity.class, detail.getClass());
        ListView activities = (ListView) detail.findViewById(R.id.class_listview);
        waitForRows(activities, count);
        assertTrue(AppDriver.texts(detail).contains("1.1 集合的含义与表示"));
        return activities;
    }

    /** Taps the lesson whose row reads `row` on the 上课 page, once it shows. */
    private static void tapLesson(Activity lessons, String row) {
        ListView list = (ListView) lessons.findViewById(R.id.course_list);
        waitForRowsHolding(list, row);
        int at = list.getHeaderViewsCount() + rows(list).indexOf(row);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    private static void waitForRowsHolding(final ListView list, final String row) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).contains(row);
            }
        });
    }

    /**
     * wanglaoshi taps 上课: today's lessons of his timetable (among them 高中物理 for class 301 and 高中数学 for class
     * 302, prepared); the prepared one opens its preparation with the lesson's activities, where he starts the
     * vote a604.
     */
    @Test
    public void theGoLessonTileOpensTodaysLessonWithItsActivities() {
        final Activity lessons = AppDriver.openTile(AppDriver.teacherHome(), "上课");
        assertEquals(TeaGoLessonActivity.class, lessons.getClass());
        waitForRowsHolding((ListView) lessons.findViewById(R.id.course_list), "第7节|16:00-16:45|高中物理（必修一）|物理实验室");
        ListView activities = openTodaysPreparedLesson(lessons, 5);
        assertTrue(rows(activities).get(3), rows(activities).get(3).contains("本节课的难度如何？"));
        tapRow(activities, 3);
        Activity vote = AppDriver.follow((Activity) activities.getContext());
        waitForRowsHolding((ListView) vote.findViewById(R.id.lv_action_items), "A. 容易    0票");
        AppDriver.tap(vote, R.id.btn_action_op);
        AppDriver.waitForToast("活动已开始");
    }

    /** ysxs01 (class 302) opens the same lesson from the 上课 page and votes in a604, which the teacher started. */
    @Test
    public void aStudentAnswersAnActivityOfTheLessonFromTheGoLessonPage() throws Exception {
        String start = AppDriver.httpPost(AppDriver.api("LESSON_ACTION_SUBMIT"), "userID=10001&detailID=a604&op=start");
        assertTrue(start, start.contains("活动已开始"));
        AppDriver.loginToHome("ysxs01", "123456");
        Activity lessons = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TeaGoLessonActivity.class));
        ListView activities = openTodaysPreparedLesson(lessons, 5);
        assertTrue(rows(activities).get(3), rows(activities).get(3).contains("进行中"));
        tapRow(activities, 3);
        Activity vote = AppDriver.follow((Activity) activities.getContext());
        ListView options = (ListView) vote.findViewById(R.id.lv_action_items);
        waitForRows(options, 3);
        tapRow(options, 2);
        AppDriver.waitForToast("投票成功");
        waitForRowsHolding(options, "C. 较难    1票  ✓");
    }

    /**
     * Today's 高中物理 for class 301 (s9101) has nothing prepared: zhangsan tapping it on the 上课 page gets the app's
     * own message for the lesson's state (to come, going on, over); wanglaoshi gets its page with no preparation,
     * headed by the course, though the timetable names a prepared lesson (p503) for it.
     */
    @Test
    public void aLessonWithNothingPreparedGivesTheAppsOwnMessage() {
        JsonObject timetable = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(SyllabusApi.class, "current"), "syllabus");
        for (JsonElement lesson : timetable.getAsJsonArray("lessons")) {
            if (lesson.toString().contains("\"s9101\"")) {
                lesson.getAsJsonObject().addProperty("prepareID", "p503");
            }
        }
        String physics = "第7节|16:00-16:45|高中物理（必修一）|物理实验室";
        String at = new SimpleDateFormat("HH:mm").format(new Date());
        AppDriver.loginToHome("zhangsan", "zs123456");
        Activity lessons = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TeaGoLessonActivity.class));
        tapLesson(lessons, physics);
        AppDriver.waitForToast(at.compareTo("16:45") >= 0 ? "本节课没有课堂内容"
                : at.compareTo("16:00") >= 0 ? "老师未备课" : "暂时没有需要您查看的内容");

        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        lessons = AppDriver.openTile(AppDriver.teacherHome(), "上课");
        tapLesson(lessons, physics);
        Activity page = AppDriver.follow(lessons);
        assertEquals(PrepareDetailListActivity.class, page.getClass());
        assertEquals("", page.getIntent().getStringExtra("prepareID"));
        AppDriver.settle();
        assertEquals("高中物理（必修一）", ((TextView) page.findViewById(R.id.tv_class_title)).getText().toString());
    }

    /**
     * wanglaoshi adds a vote to today's prepared 高中数学 from 上课 (add, 投票问答, a 多选 question and a 单选 one) and
     * starts it from the lesson's list; ysxs01 (class 302) finds it in the same lesson and votes: each question keeps
     * its answers, the 多选 one several, the 单选 one the last.
     */
    @Test
    public void aVoteTheTeacherAddsToTheLessonIsStartedAndAnswered() {
        Activity lessons = AppDriver.openTile(AppDriver.teacherHome(), "上课");
        Activity detail = (Activity) openTodaysPreparedLesson(lessons, 5).getContext();
        AppDriver.tap(detail, R.id.add_tv);
        PrepareDialog dialog = AppDriver.waitForDialog(PrepareDialog.class);
        ListView choices = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        Activity vote = AppDriver.follow(detail);
        AppDriver.tap(vote, R.id.vote_add_question);
        Activity question = AppDriver.follow(vote);
        ViewGroup options = (ViewGroup) question.findViewById(R.id.option_layout);
        AppDriver.type(question, R.id.question_title, "集合可以怎样表示？");
        AppDriver.tap(question, R.id.more_select_layout);
        ((EditText) options.getChildAt(0).findViewById(R.id.question_option)).setText("列举法");
        ((EditText) options.getChildAt(1).findViewById(R.id.question_option)).setText("描述法");
        AppDriver.tap(question, R.id.add_next_question);
        AppDriver.type(question, R.id.question_title, "听懂了吗？");
        ((EditText) options.getChildAt(0).findViewById(R.id.question_option)).setText("听懂了");
        ((EditText) options.getChildAt(1).findViewById(R.id.question_option)).setText("没听懂");
        AppDriver.tap(question, R.id.rightButton);
        shadowOf(vote).receiveResult(new Intent(vote, AddQuestionActivity.class), Activity.RESULT_OK,
                shadowOf(question).getResultIntent());
        AppDriver.type(vote, R.id.vote_theme, "课前小调查");
        AppDriver.tap(vote, R.id.rightButton);
        AppDriver.waitForLatestToast("添加成功");

        ListView activities = openTodaysPreparedLesson(lessons, 6);
        assertTrue(rows(activities).get(5), rows(activities).get(5).contains("课前小调查"));
        tapRow(activities, 5);
        Activity start = AppDriver.follow((Activity) activities.getContext());
        waitForRowsHolding((ListView) start.findViewById(R.id.lv_action_items), "集合可以怎样表示？：列举法    0票");
        AppDriver.tap(start, R.id.btn_action_op);
        AppDriver.waitForToast("活动已开始");

        PersonalFragment.clearLoginData(RuntimeEnvironment.getApplication());
        AppDriver.loginToHome("ysxs01", "123456");
        lessons = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), TeaGoLessonActivity.class));
        activities = openTodaysPreparedLesson(lessons, 6);
        tapRow(activities, 5);
        ListView choice = (ListView) AppDriver.follow((Activity) activities.getContext()).findViewById(R.id.lv_action_items);
        waitForRows(choice, 4);
        for (int row : new int[] {0, 1, 3, 2}) {
            tapRow(choice, row);
            AppDriver.settle();
        }
        waitForRowsHolding(choice, "听懂了吗？：听懂了    1票  ✓");
        assertEquals("[集合可以怎样表示？：列举法    1票  ✓, 集合可以怎样表示？：描述法    1票  ✓, 听懂了吗？：听懂了    1票  ✓, "
                + "听懂了吗？：没听懂    0票]", rows(choice).toString());
    }

    /**
     * The home page's class panel: a lesson of today that starts in five minutes shows with its course and times;
     * going in before it starts is refused with "未到上课时间".
     */
    @Test
    public void theHomePanelShowsTheNextLessonAndRefusesGoingInEarly() {
        final Activity main = AppDriver.teacherHome();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ("s9102-" + DateUtils.formatDay(new Date())).equals(AppSettings.getInstance().getPrepareId("s9102"));
            }
        });
        // only this lesson today, whatever the clock says of the timetable's
        SenceDataOps.deleteByType(main, 0);
        long now = System.currentTimeMillis();
        SyllabusInfo next = new SyllabusInfo();
        next.setSyllabusID("s9201");
        next.setCourse("高中数学（必修一）");
        next.setLessonDate(DateUtils.formatDay(new Date(now)));
        next.setStartTime(DateUtils.formatTime(new Date(now + 5 * 60 * 1000)));
        next.setEndTime(DateUtils.formatTime(new Date(now + 50 * 60 * 1000)));
        next.setTeacher("王老师");
        SenceDataOps.notifyChange(main, next, 0);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tv_course_go_sence_in_teacher) != null
                        && AppDriver.texts(main).contains("高中数学（必修一）");
            }
        });
        assertTrue(AppDriver.texts(main).toString().contains("上课时间：" + next.getStartTime().split(" ")[1]));
        AppDriver.tap(main, R.id.tv_course_go_sence_in_teacher);
        AppDriver.waitForToast("未到上课时间");
    }

    /**
     * 进入课堂 on the home page's class panel while a lesson is on (the timetable's eighth lesson made to last the
     * day, the others over): ysxs01 (class 302) gets today's prepared 高中数学 lesson, as from the 上课 page.
     */
    @Test
    public void goingInFromTheHomePanelOpensTheLessonGoingOn() {
        JsonObject timetable = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(SyllabusApi.class, "current"), "syllabus");
        for (JsonElement time : timetable.getAsJsonArray("lessonTimes")) {
            time.getAsJsonObject().addProperty("startTime", "00:00");
            time.getAsJsonObject().addProperty("endTime", time.toString().contains("\"lessonNo\":\"8\"") ? "23:59" : "00:00");
        }
        final Activity main = AppDriver.loginToHome("ysxs01", "123456");
        AppDriver.waitForTiles(main);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(main).contains("王老师正在上课，快去教室吧~");
            }
        });
        AppDriver.tap(main, R.id.tv_course_go_sence_in_teacher);
        Activity lesson = AppDriver.follow(main);
        assertEquals(PrepareDetailListActivity.class, lesson.getClass());
        assertEquals("s9102", lesson.getIntent().getStringExtra("syllabusID"));
    }
}
