/*
 * Opens the group task screen from a class task. It adds the task ID, the scored flag and the
 * course ID as extras to the intent that the base helper builds.
 */
package com.obdera.jmlpalmtop.golessons.ui.grouptask;

import android.content.Context;
import android.content.Intent;

/**
 * 从上课任务打开的组内任务（任务 ID、是否已评分、课程）：页面同 GroupTaskAct
 */
public class TaskGroupTaskAct extends GroupTaskAct {

    public static void start(Context context, String detailID, int mode, String dailyTaskID, boolean isScore,
                             String courseID, String prepareID) {
        Intent intent = intent(context, TaskGroupTaskAct.class, detailID, mode, prepareID);
        intent.putExtra("dailyTaskID", dailyTaskID);
        intent.putExtra("isScore", isScore);
        intent.putExtra("courseID", courseID);
        context.startActivity(intent);
    }
}
