/*
 * Maps the objective question type codes 1, 2 and 3 to their Chinese names and returns an empty
 * string for any other code.
 */
package com.obdera.jmlpalmtop.second.homework;

/**
 * 客观题题型（quesType 1~3）的名称
 */
public class QuesTypeNames {

    /** 1 单选题，2 多选题，3 判断题；其他为空串 */
    public static String getName(int quesType) {
        switch (quesType) {
            case 1:
                return "单选题";
            case 2:
                return "多选题";
            case 3:
                return "判断题";
            default:
                return "";
        }
    }
}
