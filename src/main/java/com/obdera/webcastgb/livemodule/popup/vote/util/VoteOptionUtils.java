/*
 * Converts between option letters in LiveConstants.OPTIONS and their zero-based indices, both
 * singly and for whole answers. toAnswerArray turns an answer string into index strings of the
 * form VoteSummaryAdapter compares against. joinAnswers turns index strings back into an ascending
 * letter string. Both drop anything that does not map to an option.
 */
package com.obdera.webcastgb.livemodule.popup.vote.util;

import android.text.TextUtils;

import com.obdera.lib.core.util.CollectionUtils;
import com.obdera.webcastgb.livemodule.constants.LiveConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 问卷答案相关处理
 */
public class VoteOptionUtils {

    /**
     * 选项下标转选项
     *
     * @param index :0-4
     * @return
     */
    public static String toOptionLetter(int index) {
        // Indices outside 0–4 return a single space instead of throwing; the bound is fixed at 5,
        // not read from OPTIONS.length.
        String option = " ";
        if (index > -1 && index < 5) {
            option = LiveConstants.OPTIONS[index];
        }
        return option;
    }

    /***
     * 选项转下标
     * @param option
     * @return
     */
    public static int toOptionIndex(String option) {
        // Matching uses exact String.equals, so case and extra characters count; null, empty and
        // unmatched input all give -1.
        if (TextUtils.isEmpty(option)) return -1;
        int index = -1;
        for (int i = 0; i < LiveConstants.OPTIONS.length; i++) {
            String letter = LiveConstants.OPTIONS[i];
            if (letter.equals(option)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 将选项字符串（如CAD）转为对应下标数组
     *
     * @param answers 选项答案
     * @return
     */
    public static String[] toAnswerArray(String answers) {
        String[] selections;
        if (!TextUtils.isEmpty(answers)) {
            //去除空格
            answers = answers.trim().replace(" ", "");
            int length = answers.length();
            ArrayList<Integer> answersOptions = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String answerItem = answers.substring(i, i + 1);
                if (TextUtils.isEmpty(answerItem)) continue;
                int index = toOptionIndex(answerItem);
                if (index >= 0 && index < LiveConstants.OPTIONS.length) {
                    answersOptions.add(index);
                }
            }
            selections = new String[CollectionUtils.size(answersOptions)];
            for (int l = 0; l < selections.length; l++) {
                selections[l] = String.valueOf(answersOptions.get(l));
            }
        } else {
            // Null or empty input gives an empty array, never null.
            selections = new String[0];
        }
        return selections;
    }

    /**
     * 将下标按顺序转成对应选项
     *
     * @param answers
     * @return
     */
    public static String joinAnswers(ArrayList<String> answers) {
        StringBuilder builder = new StringBuilder();
        if (!CollectionUtils.isEmpty(answers)) {
            ArrayList<Integer> optionIndex = new ArrayList<>();
            for (int i = 0; i < answers.size(); i++) {
                String answer = answers.get(i);
                // Empty or non-numeric entries stay -1 and are skipped by the range check below,
                // as are indices past the end of OPTIONS.
                int option = -1;
                try {
                    if (!TextUtils.isEmpty(answer)) {
                        option = Integer.valueOf(answer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (option < 0 || option >= LiveConstants.OPTIONS.length) continue;
                optionIndex.add(option);
            }
            //排序
            Collections.sort(optionIndex, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    int result = -1;
                    if (o1 >= o2) result = 1;
                    return result;
                }
            });
            //选项编号拼接
            for (int i : optionIndex) {
                builder.append(LiveConstants.OPTIONS[i]);
            }
        }
        return builder.toString();
    }

}
