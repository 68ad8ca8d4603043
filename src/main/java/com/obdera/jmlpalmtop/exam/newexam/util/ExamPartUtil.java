package com.obdera.jmlpalmtop.exam.newexam.util;

/**
 * 试题题型：1 单选，2 多选，3 判断为客观题
 */
public class ExamPartUtil {

    /** 客观题（单选、多选、判断），成绩提交时只带这些题 */
    public static boolean isObjectiveType(int quesType) {
        return quesType == 1 || quesType == 2 || quesType == 3;
    }
}
