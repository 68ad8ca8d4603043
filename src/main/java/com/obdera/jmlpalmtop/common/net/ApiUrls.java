/*
 * Holds the config keys that name each server endpoint. ApiClient and AppInfo look each key up in
 * the app config and append the resulting path to their server's base URL. Each value must
 * therefore match a key in that config; it is not a path itself.
 */
package com.obdera.jmlpalmtop.common.net;

/**
 * ApiClient 请求的接口：config.properties 里的路径键（在题库服务器 examapi 下）
 */
public class ApiUrls {

    /** 一门课的错题 */
    public static final String ERROR_QUESTIONS = "EXAM_QZ_ERROR_QUESTION";
    /** 一门课某章节（知识点）的错题 */
    public static final String CHAPTER_ERROR_QUESTIONS = "EXAM_QZ_CHAPTER_ERROR_QUESTION";
    /** 发布作业（设置发布、截止时间和班级） */
    public static final String PUBLISH_WORK = "TEACHER_HOMEWORK_PUBLISH";
    /** 修改作业的名称、是否显示答案和班级 */
    public static final String UPDATE_WORK = "TEACHER_HOMEWORK_UPDATE";

    // ---- AppInfo 的请求（课程服务器 courseapi 下）
    /** 教师的课程列表（带班级） */
    public static final String USER_INFO = "TS_USER_INFO";
    /** 当前用户的课程列表（上课页的课程下拉：LessonListBean 的 cwList），同 USER_INFO */
    public static final String LESSON_LIST = "TS_USER_INFO";
    /** 发通知时选的课程和班级 */
    public static final String COURSE_LIST = "TS_COURSE_LIST";
    /** 一门课的上课记录 */
    public static final String COURSE_RECORDS = "TS_COURSE_RECORDS";
    /** 任务列表（教师 / 学生） */
    public static final String TEACHER_TASK_LIST = "TS_TEACHER_TASK_LIST";
    /**
     * Teacher and student variants are separate keys, so the caller chooses one by role before
     * requesting.
     */
    public static final String STUDENT_TASK_LIST = "TS_STUDENT_TASK_LIST";
    /** 通知详情（教师 / 学生） */
    public static final String TEACHER_NOTICE_DETAIL = "TS_TEACHER_NOTICE_DETAIL";
    public static final String STUDENT_NOTICE_DETAIL = "TS_STUDENT_NOTICE_DETAIL";
    /** 发通知、改通知 */
    public static final String ADD_NOTICE = "TS_ADD_NOTICE";
    public static final String UPDATE_NOTICE = "TS_UPDATE_NOTICE";
    /** 一门课各学生的学习进度和排名（教师） */
    public static final String COURSE_PROGRESS = "TS_COURSE_PROGRESS";
    /** 待办里的一个任务、一条问答的详情 */
    public static final String TASK_DETAIL = "TS_TASK_DETAIL";
    /**
     * Each key is passed unchanged as urlKey; request parameters such as the item id come from the
     * caller.
     */
    public static final String FAQ_DETAIL = "TS_FAQ_DETAIL";
    /** 一节课的备课详情（教师 / 学生）：活动、课中资料、课后任务和作业 */
    public static final String TEACHER_PREPARE_DETAIL = "PREPARE_TEACHER_DETAIL";
    public static final String STUDENT_PREPARE_DETAIL = "PREPARE_STUDENT_DETAIL";
}
