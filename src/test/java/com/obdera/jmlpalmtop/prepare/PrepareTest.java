/*
 * Robolectric tests of a teacher's lesson preparation and of the service that receives courseware
 * from a classroom box. UI is driven through `AppDriver`, while server-side effects are read back
 * by direct HTTP calls such as `mathLessons`, which sends the logged-in uid. Each test therefore
 * logs in as the teacher first. Helper methods open a lesson from the lesson list, open a task's
 * answers and collect view texts. The box test starts `FsService` on a fixed port and plays the
 * device with `IBoxDevice`, following each step through the service's static `status`.
 */
package com.obdera.jmlpalmtop.prepare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.obdera.jmlpalmtop.AppDriver;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ServerTestBase;
import com.obdera.jmlpalmtop.course.data.DatabaseManager;
import com.obdera.jmlpalmtop.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.ui.AddQuestionActivity;
import com.obdera.jmlpalmtop.prepare.ui.AddVoteActivity;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.IBoxScanActivity;
import com.obdera.jmlpalmtop.prepare.ui.OtherTaskResultActivity;
import com.obdera.jmlpalmtop.prepare.ui.PrepareCourseActivity;
import com.obdera.jmlpalmtop.prepare.ui.PrepareDetailListActivity;
import com.obdera.jmlpalmtop.prepare.ui.PrepareLessonsActivity;
import com.obdera.jmlpalmtop.prepare.view.PrepareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.concurrent.Callable;

import be.mirenia.swiftp.FsService;
import be.mirenia.swiftp.FtpStorage;
import stubs.server.IBoxDevice;

/** Lesson preparation (备课) and the classroom box, as the teacher wanglaoshi. */
@RunWith(RobolectricTestRunner.class)
public class PrepareTest extends ServerTestBase {

    /** The lessons of 高中数学 (501) for class 301, as the lesson list asks the server for them. */
    private static JSONArray mathLessons() throws Exception {
        // Uses the current uid from `PageExtra`, so it returns the teacher's lessons only after a
        // login. The result is the response's `LessonList` array.
        return new JSONObject(AppDriver.httpGet(AppDriver.api("PREPARE_LESSON_LIST")
                + "?userID=" + PageExtra.getUid() + "&courseID=501&classID=301")).getJSONArray("LessonList");
    }

    /**
     * The 备课 tile: the teacher's courses with their classes, 高中数学's lessons for 高一(1)班, and a prepared
     * lesson's preparation list with its tasks, whose rows open the students' answers.
     */
    @Test
    public void theTileOpensALessonsPreparation() throws Exception {
        Activity main = AppDriver.teacherHome();
        final Activity courses = AppDriver.openTile(main, "备课");
        assertEquals(PrepareCourseActivity.class, courses.getClass());
        final ExpandableListView list = (ExpandableListView) courses.findViewById(R.id.courseListView);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls until the courses have loaded into the expandable adapter.
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        // Expanding the first course lists its classes as children. Settling lets the list lay
        // out, so `getChildAt(1)` exists.
        list.expandGroup(0);
        AppDriver.settle();
        // Flat position 0 is the course header and position 1 is its first class, so this taps the
        // first class of the first course.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        final Activity lessons = AppDriver.follow(courses);
        assertEquals(PrepareLessonsActivity.class, lessons.getClass());
        final ListView lessonList = (ListView) lessons.findViewById(R.id.prepare_lesson_list);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return lessonList.getCount() > 0;
            }
        });
        // this week's lesson: its in-class task's row opens the students' answers
        Activity thisWeek = openLesson(lessonList, "函数及其表示");
        // The in-class task list of this week's lesson opens the students' answers the same way.
        openTaskRow(thisWeek, R.id.lv_list1, "课堂练习：函数的表示");
        // the prepared lesson of last week
        final Activity detail = openLesson(lessonList, "集合的含义与表示");
        // the lesson's after-class task, as the server has it, and its answers
        Activity result = openTaskRow(detail, R.id.lv_list3, "课后阅读：集合的由来");
        // The answer text shown comes from the server's copy of the task's answers.
        assertTrue(AppDriver.texts(result).contains("集合的概念来自康托尔，用来描述一类对象的整体。"));
        assertTrue(AppDriver.texts(detail).contains("1.1 集合的含义与表示"));
        // the lesson's in-class activities; the vote going on opens for the teacher
        final ListView activities = (ListView) detail.findViewById(R.id.class_listview);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for exactly five in-class activities. Rows 0 and 4 are checked next.
                return activities.getAdapter() != null && activities.getAdapter().getCount() == 5;
            }
        });
        assertTrue(textsOf(activities.getAdapter().getView(0, null, activities)).contains("你更常用哪种方法表示集合？"));
        assertTrue(textsOf(activities.getAdapter().getView(4, null, activities)).contains("集合的运算 随堂测"));
        // The first activity is a vote in progress, and tapping it opens the vote screen.
        activities.performItemClick(activities.getAdapter().getView(0, null, activities), 0, 0);
        assertEquals(VoteAskMainAct.class, AppDriver.follow(detail).getClass());
        // the add button and the after-class task icon both offer 投票问答, which opens the vote screen
        for (int id : new int[] {R.id.add_tv, R.id.iv_khrw}) {
            AppDriver.tap(detail, id);
            PrepareDialog dialog = AppDriver.waitForDialog(PrepareDialog.class);
            // The dialog's content root holds the choice list as its first child, and its first
            // choice is the vote option.
            ListView choices = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
            // Picking a choice dismisses the dialog before the next screen starts.
            assertFalse(dialog.isShowing());
            assertEquals(AddVoteActivity.class, AppDriver.follow(detail).getClass());
        }
    }

    /** Taps the lesson whose row holds the title on the lesson list; returns its preparation. */
    private static Activity openLesson(ListView lessonList, String title) {
        int row = -1;
        // Scans every row without stopping, so if several rows hold the title, the last one is
        // opened.
        for (int i = 0; i < lessonList.getCount(); i++) {
            if (textsOf(lessonList.getAdapter().getView(i, null, lessonList)).toString().contains(title)) {
                row = i;
            }
        }
        // Stays -1 when no row matches, which fails the test here.
        assertTrue(row >= 0);
        // The row index serves as both position and id.
        lessonList.performItemClick(lessonList.getAdapter().getView(row, null, lessonList), row, row);
        // The list's context is the lessons activity, whose started activity is followed.
        Activity detail = AppDriver.follow((Activity) lessonList.getContext());
        assertEquals(PrepareDetailListActivity.class, detail.getClass());
        return detail;
    }

    /** Taps the first row of the preparation's task list (listId), which holds the theme; returns the answers. */
    private static Activity openTaskRow(Activity detail, int listId, String theme) {
        final ListView tasks = (ListView) detail.findViewById(listId);
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the task list has loaded at least one row. Only row 0 is used.
                return tasks.getAdapter().getCount() > 0;
            }
        });
        View row = tasks.getAdapter().getView(0, null, tasks);
        assertTrue(textsOf(row).contains(theme));
        // A freshly inflated row is not attached to the list. Opening the answers here depends on
        // the row view's own click handling.
        row.performClick();
        final Activity result = AppDriver.follow(detail);
        assertEquals(OtherTaskResultActivity.class, result.getClass());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The total count reads "/2" once the answers have loaded, and the helper waits
                // for that.
                return "/2".equals(((TextView) result.findViewById(R.id.tv_all_num)).getText().toString());
            }
        });
        return result;
    }

    /**
     * Unlike the visibility-aware helper in the tiles test, this one collects texts from hidden
     * views too.
     */
    private static java.util.List<String> textsOf(View view) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Fills the option editor in the given row of the option layout. Row 2 is used later, so the
     * screen offers at least three rows.
     */
    private static void option(Activity question, int row, String text) {
        LinearLayout options = (LinearLayout) question.findViewById(R.id.option_layout);
        ((EditText) options.getChildAt(row).findViewById(R.id.question_option)).setText(text);
    }

    /**
     * A teacher adds a vote with two questions to a lesson's preparation; the question screen refuses a question
     * with fewer than two options or with the same option twice, the vote screen one without a theme.
     */
    @Test
    public void teacherAddsAVoteWithQuestions() throws Exception {
        Activity main = AppDriver.teacherHome();
        JSONObject lesson = mathLessons().getJSONObject(0);
        // The preparation's step count before the vote is added. It is compared after saving.
        int steps = lesson.getInt("stepsNum");
        // The vote screen is opened directly for the first lesson's preparation.
        Activity vote = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddVoteActivity.class)
                .putExtra("prepareID", lesson.getString("prepareID")));

        AppDriver.tap(vote, R.id.vote_add_question);
        Activity question = AppDriver.follow(vote);
        assertEquals(AddQuestionActivity.class, question.getClass());
        AppDriver.type(question, R.id.question_title, "集合的元素有什么特性？");
        option(question, 0, "确定性");
        // With only one option filled, saving is refused.
        AppDriver.tap(question, R.id.rightButton);
        AppDriver.waitForLatestToast("请输入至少两个选项");
        // Two identical options are refused as a duplicate.
        option(question, 1, "确定性");
        AppDriver.tap(question, R.id.rightButton);
        AppDriver.waitForLatestToast("选项内容重复");
        option(question, 1, "互异性");
        option(question, 2, "无序性");
        // The first question, now with three options, is kept, and the screen takes a second
        // question.
        AppDriver.tap(question, R.id.add_next_question);
        AppDriver.type(question, R.id.question_title, "空集是集合吗？");
        option(question, 0, "是");
        option(question, 1, "不是");
        AppDriver.tap(question, R.id.rightButton);
        // A valid question saved with the save button closes the question screen.
        assertTrue(question.isFinishing());
        // `questions` is a static list on the vote screen. It holds both questions before the vote
        // screen receives any result.
        assertEquals(2, AddVoteActivity.questions.size());
        assertEquals(3, AddVoteActivity.questions.get(0).getOptions().size());

        // Robolectric does not deliver activity results by itself. Handing the question screen's
        // result intent to the vote screen makes it list the questions.
        shadowOf(vote).receiveResult(new Intent(vote, AddQuestionActivity.class), Activity.RESULT_OK,
                shadowOf(question).getResultIntent());
        assertEquals(2, ((ListView) vote.findViewById(R.id.vote_question_list)).getCount());
        // A vote without a theme is refused before it is sent.
        AppDriver.tap(vote, R.id.rightButton);
        AppDriver.waitForLatestToast("请输入投票主题");
        AppDriver.type(vote, R.id.vote_theme, "课前小调查");
        AppDriver.tap(vote, R.id.rightButton);
        AppDriver.waitForLatestToast("添加成功");
        assertTrue(vote.isFinishing());
        // A saved vote adds one step to the lesson on the server.
        assertEquals(steps + 1, mathLessons().getJSONObject(0).getInt("stepsNum"));
        final Activity bank = AppDriver.openTile(main, "活动库");     // and the activity bank lists it
        // The activity bank then counts six activities, including the new vote.
        AppDriver.waitUntil(() -> AppDriver.texts(bank).contains("共6个活动"));
    }

    private static Activity taskResult(String dailyTaskID) {
        // Builds the task entity from JSON with Gson, giving it the given id and fixed course,
        // theme and status fields. It is passed to the answers screen as the `taskDetail` extra.
        GsonMyTaskList.TaskListEntity task = new Gson().fromJson("{\"dailyTaskID\":\"" + dailyTaskID
                + "\",\"courseID\":\"501\",\"theme\":\"课后阅读：集合的由来\",\"instructions\":\"写下你的体会\","
                + "\"curStatus\":\"2\",\"taskTypeID\":\"3\"}", GsonMyTaskList.TaskListEntity.class);
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), OtherTaskResultActivity.class)
                .putExtra("taskDetail", task));
    }

    /** A teacher opens the students' answers to an after-class task of a lesson; an unknown task is refused. */
    @Test
    public void teacherSeesTheAnswersToATask() throws Exception {
        AppDriver.teacherHome();
        final Activity result = taskResult("dt801");
        // The status label comes from the entity, before any server reply.
        assertEquals("任务进行中...", ((TextView) result.findViewById(R.id.tv_task_status)).getText().toString());
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "/2".equals(((TextView) result.findViewById(R.id.tv_all_num)).getText().toString());
            }
        });
        // One of the two students has submitted. The other is listed as not submitted.
        assertEquals("1", ((TextView) result.findViewById(R.id.tv_submit_num)).getText().toString());
        assertTrue(AppDriver.texts(result).contains("集合的概念来自康托尔，用来描述一类对象的整体。"));
        assertTrue(AppDriver.texts(result).contains("未提交"));

        // An id the server does not know gets a refusal toast.
        taskResult("dt999");
        AppDriver.waitForLatestToast("任务不存在");
    }

    private static void waitForStatus(final String status) {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // `FsService.status` is static and compared exactly, so a status with extra or
                // missing text keeps the wait going.
                return status.equals(FsService.status);
            }
        });
    }

    /**
     * The box pairs with the phone through the QR code's pairing code (a wrong code gets no answer), then
     * pushes one courseware video: heartbeat, start, the file, done; a video already downloaded is refused.
     */
    @Test
    public void boxPairsAndPushesAVideo() throws Exception {
        AppDriver.teacherHome();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FsService.class);
        // The service listens on this port, and the box below connects to the same one.
        intent.putExtra("port", 19531);
        // Creating the service and sending it a start command runs its startup within the test.
        ServiceController<FsService> service = Robolectric.buildService(FsService.class, intent).create().startCommand(0, 1);
        // The box is closed by try-with-resources, and the service is destroyed in `finally`, so
        // neither outlives a failing test.
        try (IBoxDevice box = new IBoxDevice(19531, "BOX301", "盒子301")) {
            // Starting the service launched the QR-code scan screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(IBoxScanActivity.class.getName(), next.getComponent().getClassName());
            Activity scan = AppDriver.start(next);
            assertEquals(IBoxScanActivity.class, scan.getClass());
            assertNotNull(((ImageView) scan.findViewById(R.id.image)).getDrawable());
            // The QR content is JSON holding the teacher's uid and the pairing code.
            JSONObject qr = new JSONObject(FsService.pairContent);
            assertEquals(PageExtra.getUid(), qr.getString("Uid"));

            // Picks a six-digit code that surely differs from the real one. A wrong code gets no
            // answer, so the result is null.
            assertNull(box.pair("000000".equals(qr.getString("Code")) ? "111111" : "000000", qr.getString("Uid")));
            String answer = box.pair(qr.getString("Code"), qr.getString("Uid"));
            // A correct pairing is answered with a reply starting with "0" that carries type A,
            // after which the service starts its file server.
            assertTrue(answer, answer.startsWith("0") && answer.contains("\"Type\":\"A\""));
            AppDriver.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return FsService.ftpStarted;
                }
            });

            // A heartbeat is answered with a reply starting with "1" that carries the phone's
            // name. The status then shows the box as connected.
            assertTrue(box.heartbeat().startsWith("1{\"MobileName\""));
            waitForStatus("已连接：盒子301");

            // The start packet is answered with "3" and OK, and the status shows the lesson being
            // received.
            assertEquals("3{\"Status\":\"OK\"}", box.startUpload("c201", "数学", "88", "第1讲"));
            waitForStatus("正在接收：第1讲");
            box.progress("c201", "88", 50);
            // The file is written into the storage root that the status message names on
            // completion.
            File file = box.upload(FtpStorage.getRootDir(), "88.mp4", new byte[]{1, 2, 3});
            // The done packet is answered with "4" and OK. Completion is reported both in the
            // status and as a toast.
            assertEquals("4{\"Status\":\"OK\"}", box.uploadDone("c201", "88"));
            waitForStatus("接收完成，保存在：" + FtpStorage.getRootDir().getAbsolutePath());
            AppDriver.waitForToast("接收完成，保存在：" + FtpStorage.getRootDir().getAbsolutePath());
            assertTrue(file.isFile());

            // names of the usual length make the start packet longer than 256 bytes
            String name = "1.2 集合间的基本关系：子集、真子集、空集与两个集合相等的判定方法及其应用举例";
            assertEquals("3{\"Status\":\"OK\"}", box.startUpload("c201", "高中数学必修第一册（人教A版）第一章 集合与常用逻辑用语", "90", name));
            // Waiting on the prefix first, then comparing exactly, makes a shortened name fail
            // with both values shown instead of timing out.
            AppDriver.waitUntil(() -> FsService.status.startsWith("正在接收："));
            assertEquals("正在接收：" + name, FsService.status);

            // Marks video 89 of the same courseware as downloaded in the local database. A start
            // for that video is then answered with DOWNLOADED instead of OK.
            DatabaseManager.getInstance().execSQL("insert into download (_id, cwareID, videoID, isDownload) values (?, ?, ?, ?)",
                    new Object[]{89, "c201", "89", "1"});
            assertEquals("3{\"Status\":\"DOWNLOADED\"}", box.startUpload("c201", "数学", "89", "第2讲"));

            box.disconnect();
            // After the box disconnects, the status reports the disconnection.
            waitForStatus("已断开与盒子的连接");
        } finally {
            service.destroy();
        }
    }
}
