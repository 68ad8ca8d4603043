/*
 * Classifies the integer cmd and source codes that say where a question session comes from; each
 * method is a pure comparison, and isErrorOrStore is true only for 3, 4, 7 and 8.
 */
package com.obdera.jmlpalmtop.exam.newexam.common;

/**
 * 做题入口（cmd）分类：0 考试，9 独立试卷，3 章节错题，4 章节收藏题，7 全部错题，8 全部收藏题
 */
public class ExamTypeChecker {

    /** 错题 */
    public static boolean isError(int cmd) {
        return cmd == 3 || cmd == 7;
    }

    /** 收藏题 */
    public static boolean isStore(int cmd) {
        return cmd == 4 || cmd == 8;
    }

    public static boolean isErrorOrStore(int cmd) {
        return isError(cmd) || isStore(cmd);
    }

    /** 试卷类来源（考试、独立试卷），套题小题靠题干判断 */
    public static boolean isExamSource(int source) {
        return source == 0 || source == 9;
    }
}
