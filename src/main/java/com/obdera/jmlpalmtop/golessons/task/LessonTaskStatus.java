/*
 * Joins a type and an ID into a settings key, and maps numeric task statuses to not started, in
 * progress and finished.
 */
package com.obdera.jmlpalmtop.golessons.task;

/**
 * 课堂活动（随堂测等）状态在本地设置里的键：类型_活动 ID；任务状态的判断
 */
public class LessonTaskStatus {

    public static String buildKey(String type, String sceneId) {
        return type + "_" + sceneId;
    }

    /** 任务的 curStatus：0 已结束，1 未开始，2 进行中 */
    public static boolean isNotStarted(int status) {
        // A status outside 0 to 2 makes all three checks false.
        return status == 1;
    }

    public static boolean isInProgress(int status) {
        return status == 2;
    }

    public static boolean isFinished(int status) {
        return status == 0;
    }
}
