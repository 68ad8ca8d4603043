/*
 * Carries the question set for one homework assignment: identifiers for the work, course and
 * chapter, a cache key, and a list of WorkQues items with text, answer, analysis, scores, timing
 * and Option choices. It holds data only; no method here sorts or checks it.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.List;

/**
 * 
 * 本文件描述：做作业的习题集
 * 
 */
public class StuHomeWorkDoQuestion {
    public String cacheKey;
    public String courseID;
    public String siteCourseID;
    public List<WorkQues> workQuesList;
    public int workID;
    public String chapterName;
    public String outChapterID;
    public String chapterID;

    /**
     * WorkQues and its Option are non-static inner classes, so each instance needs an enclosing
     * outer instance. Unlike the other question beans here, WorkQues implements no Comparator even
     * though it has relOrder.
     */
    public class WorkQues {

        public String content;
        public int quesType;
        public int questionID;
        public int quesRight;
        public List<Option> optionList;
        public int parentID;
        public String analysis;
        public double splitScore;
        public double score;
        public int quesViewType;
        public String viewTypeName;
        public int limitMinute;
        public String rightAnswer;
        public int quesCount;
        public int relOrder;

        public class Option {
            public String quesOption;
            public String quesValue;
            public int sequence;
            public int questionID;

        }

    }

}
