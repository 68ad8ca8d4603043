/*
 * Classifies integer question-type codes and formats part numbers. Most predicates are direct
 * comparisons. isGradable, isSubmittable and isSupportedQuesType are built on isObjectiveType and
 * isSubjective, so changing those two changes the others. isEmptyAnswer inspects a UserAnswer, and
 * toChineseNumber turns an index into Chinese numerals through a fixed table.
 */
package com.obdera.jmlpalmtop.exam.newexam.util;

import android.text.TextUtils;

import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;

/**
 * 试题题型：1 单选，2 多选，3 判断为客观题；4 简答，5 材料（套题题干），6 计算（数字作答），7 分录，8 电算
 */
public class ExamPartUtil {

    /**
     * Indexed by digit value 0 to 10, so CHINESE_NUMBERS[n] is the numeral for n.
     */
    private static final String[] CHINESE_NUMBERS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** 客观题（单选、多选、判断） */
    public static boolean isObjectiveType(int quesType) {
        return quesType == 1 || quesType == 2 || quesType == 3;
    }

    /** 应用自己判分的题：客观题；主观题的分数由老师批阅或自评给出 */
    public static boolean isGradable(int quesType) {
        return isObjectiveType(quesType);
    }

    /** 交卷时带上作答的题：客观题与主观题（主观题交给老师批阅），材料题题干没有作答 */
    public static boolean isSubmittable(int quesType) {
        // isSubjective already covers every non-objective code except 5, so this is true for any
        // code other than 5, including 8 and codes not listed in the class comment.
        return isObjectiveType(quesType) || isSubjective(quesType);
    }

    /** 随堂考、练习交卷时带上作答的题：同 isSubmittable */
    public static boolean isSupportedQuesType(int quesType) {
        return isSubmittable(quesType);
    }

    public static boolean isSingleChoice(int quesType) {
        return quesType == 1;
    }

    public static boolean isMultiChoice(int quesType) {
        return quesType == 2;
    }

    public static boolean isTrueOrFalse(int quesType) {
        return quesType == 3;
    }

    /** 主观题：需要阅卷或自评的题（非客观题，材料题题干除外） */
    public static boolean isSubjective(int quesType) {
        // Defined by exclusion, so any code outside 1, 2, 3 and 5, including unknown ones, counts
        // as subjective.
        return !isObjectiveType(quesType) && quesType != 5;
    }

    /** 计算题，作答为数字 */
    public static boolean isNumberInput(int quesType) {
        return quesType == 6;
    }

    /** 分录题 */
    public static boolean isFenluType(int quesType) {
        return quesType == 7;
    }

    /** 电算题（看视频解析，不作答） */
    public static boolean isDiansuanType(int quesType) {
        return quesType == 8;
    }

    /** 未作答：没有答案文字也没有图片 */
    public static boolean isEmptyAnswer(UserAnswer answer) {
        // A null answer counts as empty. Otherwise the text must be null or empty and the picture
        // list null or empty, so an answer with only a picture counts as answered.
        return answer == null || (TextUtils.isEmpty(answer.getUserAnswer())
                && (answer.getUserPics() == null || answer.getUserPics().isEmpty()));
    }

    /** 题型序号转中文数字，1 为 "一"，12 为 "十二" */
    public static String toChineseNumber(int index) {
        // 0 to 10 come straight from the table: 0 gives 零 and 10 gives 十.
        if (index >= 0 && index <= 10) {
            return CHINESE_NUMBERS[index];
        }
        if (index > 10 && index < 20) {
            // 11 to 19 drop the leading 一: 15 gives 十 + table[5] = 十五.
            return "十" + CHINESE_NUMBERS[index % 10];
        }
        if (index >= 20 && index < 100) {
            // 20 to 99 put the tens digit before 十 and omit a zero units digit: 30 gives 三十, 47
            // gives 四十七.
            return CHINESE_NUMBERS[index / 10] + "十" + (index % 10 == 0 ? "" : CHINESE_NUMBERS[index % 10]);
        }
        // Negative values and 100 or more fall back to Arabic digits, e.g. "105".
        return String.valueOf(index);
    }
}
