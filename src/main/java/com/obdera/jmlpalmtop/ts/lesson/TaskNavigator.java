/*
 * Routes a tapped task to a screen chosen by task type ID, active sub-type, status, the user's
 * role and the source page, and reports the tap for non-teachers. openTaskWithSource holds the
 * top-level branching, and tasks of type ID "2" go on by sub-type. With source
 * "AttendClassAdapter" most sub-types open their page straight away. Otherwise a status dispatcher
 * picks the page, and every dispatcher tests not started, in progress and finished in that order.
 * The usual result is a toast for teachers or TaskDetailActivity for students before the task
 * starts, the teacher's live page with 1 while it runs, and the page with 3 once it has finished.
 */
package com.obdera.jmlpalmtop.ts.lesson;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.golessons.api.TestUrlBuilder;
import com.obdera.jmlpalmtop.golessons.task.LessonTaskStatus;
import com.obdera.jmlpalmtop.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.jmlpalmtop.golessons.ui.brainstorm.BrainStormAct;
import com.obdera.jmlpalmtop.golessons.ui.grouptask.TaskGroupTaskAct;
import com.obdera.jmlpalmtop.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonMyTaskList;
import com.obdera.jmlpalmtop.prepare.ui.OtherTaskResultActivity;
import com.obdera.jmlpalmtop.prepare.ui.TaskDetailActivity;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;

/**
 * 任务跳转管理器
 */

public class TaskNavigator {

    /**
     * 打开任务
     */
    public static void openTask(Context context, GsonMyTaskList.TaskListEntity task, String fromCode) {
        // sourceInfo is null here, so no "AttendClassAdapter" branch is ever taken and every
        // sub-type goes through its status dispatcher or openTaskByStatus.
        openTaskWithSource(context, task, null, fromCode);
    }

    /**
     * 打开任务，sourceInfo 为来源页面名
     */
    public static void openTaskWithSource(Context context, GsonMyTaskList.TaskListEntity task, String sourceInfo, String fromCode) {
        // task must be non-null, because this call sits outside the try and a null task throws to
        // the caller.
        String detailID = task.getDetailID();

        // Any exception during routing, such as a null task type ID at the equals call, is only
        // printed, and no page opens.
        try {
            // Task type IDs other than "2" skip sub-types: teachers open OtherTaskResultActivity
            // without a report, and students are reported with an empty action code and then open
            // TaskDetailActivity.
            if(task.getTaskTypeID().equals("2")) {
                String activeType = task.getType();
                String activeStatus = task.getCurStatus();
                int status = 0;
                try {
                    // Integer.parseInt throws NumberFormatException for null or non-numeric text,
                    // so such a status stays 0.
                    status = Integer.parseInt(activeStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Each report code is the sub-type, an underscore and the detail ID, so sub-type
                // "1" with detail ID "88" sends "1_88". Sub-types other than "1" to "4" neither
                // report nor navigate.
                if ("1".equals(activeType)) {
                    // 随堂问答任务
                    reportTaskAction(task.getDailyTaskID(), "1_" + task.getDetailID(), fromCode);
                    // The source must equal "AttendClassAdapter" exactly; any other value,
                    // including null, goes to the dispatcher.
                    if ("AttendClassAdapter".equals(sourceInfo)) {
                        VoteAskMainAct.start(context, detailID, 3, "", task.getDailyTaskID());
                    } else {
                        dispatchVoteTask(context, task, status, fromCode);
                    }
                } else if ("2".equals(activeType)) {
                    // 头脑风暴任务
                    reportTaskAction(task.getDailyTaskID(), "2_" + task.getDetailID(), fromCode);
                    if ("AttendClassAdapter".equals(sourceInfo)) {
                        BrainStormAct.start(context, detailID, 3, task.getDailyTaskID(), task.getCourseID(), "1".equals(task.getIsScore()));
                    } else {
                        dispatchBrainStormTask(context, task, status, fromCode);
                    }
                } else if ("3".equals(activeType)) {
                    // 小组任务
                    reportTaskAction(task.getDailyTaskID(), "3_" + task.getDetailID(), fromCode);
                    if ("AttendClassAdapter".equals(sourceInfo)) {
                        TaskGroupTaskAct.start(context, detailID, 3, task.getDailyTaskID(), "1".equals(task.getIsScore()), task.getCourseID(), "");
                    } else {
                        dispatchGroupTask(context, task, status, fromCode);
                    }
                } else if ("4".equals(activeType)) {
                    // 测试
                    if ("AttendClassAdapter".equals(sourceInfo)) {
                        // For a test opened from AttendClassAdapter no report is sent; the action
                        // key is marked and the answer page opens with the raw status, skipping
                        // the status checks.
                        AppSettings.getInstance().markAction("action_lesson_test_4_" + detailID);
                        openDoQuestionPage(context, status, detailID, task.getDailyTaskID(), task.getBoardID(), task.getCwID());
                    } else {
                        reportTaskAction(task.getDailyTaskID(), "4_" + task.getDetailID(), fromCode);
                        openTaskByStatus(context, task, status, fromCode);
                    }
                }
            } else {
                // 其他任务，根据身份不同有不同的跳转
                if (PageExtra.isTeacher()) {
                    // 老师
                    OtherTaskResultActivity.start(context, task);
                } else {
                    // 学生
                    reportTaskAction(task.getDailyTaskID(), "", fromCode);
                    // 跳转到任务详情页面
                    openTaskDetail(context, task, fromCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开任务详情页面
     */
    private static void openTaskDetail(Context context, GsonMyTaskList.TaskListEntity task, String fromCode) {
        // TaskDetailActivity receives the whole task and fromCode.
        TaskDetailActivity.start(context, task, fromCode);
    }

    /**
     * 分发随堂问答任务
     * 根据任务状态跳转至不同页面
     */
    private static void dispatchVoteTask(Context context, GsonMyTaskList.TaskListEntity task, int status, String fromCode) {
        String detailID = task.getDetailID();
        // A status that matches none of the three checks opens nothing and shows no toast.
        boolean isTeacher = PageExtra.isTeacher();
        // 根据状态跳转
        if (LessonTaskStatus.isNotStarted(status)) {
            // 未开始
            if (isTeacher) {
                // 教师
                ToastUtil.show(context, "任务暂未开始");
            } else {
                // 学生
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isInProgress(status)) {
            // 进行中
            if (isTeacher) {
                // 老师
                LessonActionPartakeStudentAct.start(context, task.getDetailID(), "1", "1", 1, task.getDailyTaskID(), "");
            } else {
                // 学生
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isFinished(status)) {
            // 已完成
            AppLog.log("---" + detailID + "-3-" + task.getDailyTaskID());
            // Finished question tasks open VoteAskMainAct with 3 for both roles, with the same
            // arguments as the AttendClassAdapter branch.
            VoteAskMainAct.start(context, detailID, 3, "", task.getDailyTaskID());
        }
    }

    /**
     * 分发头脑风暴任务
     * 根据任务状态跳转至不同页面
     */
    private static void dispatchBrainStormTask(Context context, GsonMyTaskList.TaskListEntity task, int status, String fromCode) {
        String detailID = task.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        // Same branching as dispatchVoteTask; only the teacher's in-progress page and the finished
        // page differ.
        if (LessonTaskStatus.isNotStarted(status)) {
            if (isTeacher) {
                // 老师
                ToastUtil.show(context, "任务暂未开始");
            } else {
                // 学生
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isInProgress(status)) {
            // 进行中
            if (isTeacher) {
                // The last argument is true only when getIsScore returns exactly "1"; null or any
                // other text gives false.
                BrainStormAct.start(context, detailID, 1, task.getDailyTaskID(), task.getCourseID(), "1".equals(task.getIsScore()));
            } else {
                // 学生
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isFinished(status)) {
            // 已完成
            BrainStormAct.start(context, detailID, 3, task.getDailyTaskID(), task.getCourseID(), "1".equals(task.getIsScore()));
        }
    }

    /**
     * 分发小组任务
     * 根据任务状态跳转至不同页面
     */
    private static void dispatchGroupTask(Context context, GsonMyTaskList.TaskListEntity task, int status, String fromCode) {
        String detailID = task.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();
        // Same branching again, but with TaskGroupTaskAct as the teacher's in-progress page and as
        // the finished page for both roles.
        if (LessonTaskStatus.isNotStarted(status)) {
            // 未开始
            if (isTeacher) {
                // 老师
                ToastUtil.show(context, "任务暂未开始");
            } else {
                // 学生
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isInProgress(status)) {
            // 进行中
            if (isTeacher) {
                // 老师
                TaskGroupTaskAct.start(context, detailID, 1, task.getDailyTaskID(), "1".equals(task.getIsScore()), task.getCourseID(), "");
            } else {
                // 学生
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isFinished(status)) {
            // 已完成
            AppLog.log("---" + detailID + "--3" + task.getDailyTaskID() + "--" + "1".equals(task.getIsScore()) + "--" + task.getCourseID());
            // Arguments match the AttendClassAdapter branch, so both paths open a finished group
            // task identically.
            TaskGroupTaskAct.start(context, detailID, 3, task.getDailyTaskID(), "1".equals(task.getIsScore()), task.getCourseID(), "");
        }
    }

    /**
     * 测试任务的页面跳转
     */
    public static void openTaskByStatus(Context context, GsonMyTaskList.TaskListEntity task, int status, String fromCode) {
        String detailID = task.getDetailID();
        boolean isTeacher = PageExtra.isTeacher();

        // Unlike the other dispatchers, a finished test depends on role: teachers get the
        // statistics page and students the answer page.
        if (LessonTaskStatus.isNotStarted(status)) {
            // 未开始
            if (isTeacher) {
                ToastUtil.show(context, "任务暂未开始");
            } else {
                // 跳转到任务详情页面
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isInProgress(status)) {
            // 任务开始
            if (isTeacher) {
                // 跳转到参与学生页面
                LessonActionPartakeStudentAct.start(context, task.getDetailID(), "4", "1", 1, task.getDailyTaskID(), "");
            } else {
                // 跳转到任务详情页面
                TaskDetailActivity.start(context, task, fromCode);
            }
        } else if (LessonTaskStatus.isFinished(status)) {
            // 任务结束
            if (isTeacher) {
                // 跳转到统计页面
                openTestResultPage(context, detailID, task.getTheme(), task.getDailyTaskID());
            } else {
                // This key matches the one marked in the AttendClassAdapter branch, so both routes
                // to the answer page record the same action.
                AppSettings.getInstance().markAction("action_lesson_test_4_" + detailID);
                openDoQuestionPage(context, status, detailID, task.getDailyTaskID(), task.getBoardID(), task.getCwID());
            }
        }
    }

    /**
     * 跳转到随堂测结果页面
     */
    public static void openTestResultPage(Context context, String actionId, String theme, String dailyTaskId) {
        Intent intent = new Intent(BaseApplication.context, StatisticsActivity.class);
        String title = "随堂测结果";
        intent.putExtra("title", title);

        // TestUrlBuilder makes the statistics URL from actionId, theme and dailyTaskId; actionId
        // is also passed as its own extra.
        String url = new TestUrlBuilder().buildStatisticsUrl(actionId, theme, dailyTaskId);
        intent.putExtra("url", url);
        intent.putExtra("actionId", actionId);
        context.startActivity(intent);
    }

    /**
     * 直接跳转到做答页面
     */
    public static void openDoQuestionPage(Context context, int actionStatus, String detailID, String dailyTaskID, String boardID, String cwId) {
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cmd", 1);
        // The detail ID travels under the "SceneTeachUserID" key, and recordType "4" and
        // locationDesc "3" are fixed for every call.
        intent.putExtra("SceneTeachUserID", detailID);
        intent.putExtra("recordType", "4");
        intent.putExtra("locationDesc", "3");
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("taskId", dailyTaskID);
        intent.putExtra("cwID", cwId);
        // boardID is carried inside the RecordBean as its site course ID rather than as a plain
        // extra.
        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseID(boardID);
        intent.putExtra("recordBean", recordBean);
        context.startActivity(intent);
    }


    /**
     * 上报任务点击或查看行为
     */
    public static void reportTaskAction(String dailyTaskId, String actionCode, String fromCode) {
        // 处于教师模式时候不上报
        if (PageExtra.isTeacher()) {
            // Teachers never report, so each reportTaskAction call made for a teacher in
            // openTaskWithSource does nothing.
            return;
        }
        // 请求url
        String url = new ActionRequestBuilder().build(11, dailyTaskId, actionCode, fromCode);
        // Navigation doesn't wait for this request or depend on its outcome.
        HttpRequest.request(url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(final String result) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).start();
            }

            @Override
            public void onFailure() {

            }
        }, 20000);
    }
}
