package com.obdera.jmlpalmtop.common.net;

/**
 * ApiClient 请求的接口：config.properties 里的路径键（在题库服务器 examapi 下）
 */
public class ApiUrls {

    /** 一门课的错题 */
    public static final String ERROR_QUESTIONS = "EXAM_QZ_ERROR_QUESTION";
    /** 一门课某章节（知识点）的错题 */
    public static final String CHAPTER_ERROR_QUESTIONS = "EXAM_QZ_CHAPTER_ERROR_QUESTION";
}
