package com.obdera.jmlpalmtop.golessons.task;

/**
 * 课堂活动（随堂测等）状态在本地设置里的键：类型_活动 ID
 */
public class LessonTaskStatus {

    public static String buildKey(String type, String sceneId) {
        return type + "_" + sceneId;
    }
}
