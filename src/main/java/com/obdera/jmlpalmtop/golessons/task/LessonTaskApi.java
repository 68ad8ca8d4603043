/*
 * Marks an activity as finished for one user by storing "1" in local settings under a finish key
 * built by LessonTaskStatus.
 */
package com.obdera.jmlpalmtop.golessons.task;

import com.obdera.jmlpalmtop.phone.config.AppSettings;

/**
 * 课堂活动的完成状态：随堂测结束（老师收卷）后，记下该学生在本节课（备课 ID）中的这个活动已结束。
 * 记在本地设置里，键为 LessonTaskStatus 的 "finish_" + 备课 ID + 活动 ID + 用户 ID（有任务时再加任务 ID）
 */
public class LessonTaskApi {

    public static void sendLessonStatus(String prepareId, String sceneId, String uid) {
        // Example: prepare 7, scene 3 and uid 9 give the key finish_7_3_9; the task variant with
        // task 5 gives finish_7_3_9_5.
        AppSettings.getInstance().putString(LessonTaskStatus.buildKey("finish", prepareId + "_" + sceneId + "_" + uid), "1");
    }

    public static void sendLessonStatusWithTask(String prepareId, String sceneId, String uid, String taskId) {
        AppSettings.getInstance().putString(LessonTaskStatus.buildKey("finish", prepareId + "_" + sceneId + "_" + uid + "_" + taskId), "1");
    }
}
