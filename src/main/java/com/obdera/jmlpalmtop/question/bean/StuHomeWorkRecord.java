/*
 * Holds a student's answer record for a homework set: a workCurveID and a list of Question
 * entries. Each entry adds the user's answer and ansResult to the question text, scores and Option
 * choices. Question also acts as a Comparator that orders entries by relOrder.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 
 * 本文件描述：做作业的习题的答题记录
 * 
 */
@SuppressWarnings("rawtypes")
public class StuHomeWorkRecord {
    public int workCurveID;
    public List<Question> quesList;

    @SuppressWarnings("rawtypes")
    public class Question implements Comparator<Question> {
        public String content;
        public int quesType;
        public int questionID;
        public int quesRight;
        public List<Option> optionList;
        public String analysis;
        public int parentID;
        public double splitScore;
        public double score;
        public String userAnswer;
        public int quesViewType;
        public int limitMinute;
        public String rightAnswer;

        public int ansResult;
        public int quesCount;
        public int relOrder;
        public String viewTypeName;

        public class Option {
            public String quesOption;
            public String quesValue;
            public int sequence;
            public int questionID;
        }

        @SuppressWarnings("unchecked")
        @Override
        public int compare(Question lhs, Question rhs) {

            // relOrder 4 against 1 gives 3, so the second entry sorts first.
            return lhs.relOrder - rhs.relOrder;
        }

    }

}
