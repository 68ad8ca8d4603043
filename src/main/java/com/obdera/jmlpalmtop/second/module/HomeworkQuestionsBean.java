/*
 * Holds one homework's questions while it is being edited, with field names matching the JSON keys
 * shown in the class comment. The flat questionList carries every question. quesShowList gives the
 * display order and names each question's child IDs. quesTypeMap adds the type names and the
 * suggested total time. The status code and message are only read. The question list and a few
 * per-question fields have setters, so callers can replace or adjust them after the object is
 * built.
 */
package com.obdera.jmlpalmtop.second.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 一份作业（编辑中）的题目：{"code":1, msg, questionList:[{questionID, parentID, quesType, score, ...}], quesShowList:[{quesitonID, quesTypeID, serialNum, childQuesIDs}],
 * quesTypeMap:{quesTypeList:[{quesTypeID, viewTypeName}], staticWorkInfo:{totalTimes}}}
 */
public class HomeworkQuestionsBean {

    /**
     * Status from the server; the class comment shows 1 for a normal reply.
     */
    private int code;
    private String msg;
    /**
     * Every question in one flat list; a child question points at its parent through parentID
     * rather than being nested here.
     */
    private List<QuestionListBean> questionList;
    /**
     * Display order entries; each refers to a question by quesitonID and lists its child question
     * IDs as one comma-separated string.
     */
    private List<QuesShowListBean> quesShowList;
    private QuesTypeMapBean quesTypeMap;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * Accepts an ArrayList although the field and getter use List, so a caller must pass an
     * ArrayList or convert first.
     */
    public void setQuestionList(ArrayList<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public List<QuesShowListBean> getQuesShowList() {
        return quesShowList;
    }

    public QuesTypeMapBean getQuesTypeMap() {
        return quesTypeMap;
    }

    /** 一道题；大题（parentID 为 0、带小题）的小题 parentID 为大题的 questionID */
    public static class QuestionListBean {
        /**
         * Key that parentID values and the IDs in quesShowList refer to.
         */
        private int questionID;
        /**
         * 0 for a top-level question; for a child question, the questionID of its parent.
         */
        private int parentID;
        private int quesType;
        /**
         * Held as float so fractional points can be stored; setScore lets a caller change it in
         * place.
         */
        private float score;
        private String content;
        /**
         * Unlike the plain read-only fields, this one and the two below have setters, so callers
         * can fill in numbering and the parent/child grouping after the object is built.
         */
        private int showSerialNum;
        private boolean parentQuestion;
        /**
         * Holds the child questions as objects, the nested counterpart of the flat parentID links.
         */
        private ArrayList<QuestionListBean> childrenQuestion;

        public int getQuestionID() {
            return questionID;
        }

        public int getParentID() {
            return parentID;
        }

        public int getQuesType() {
            return quesType;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        /** 题干（可带 html） */
        public String getContent() {
            return content;
        }

        public int getShowSerialNum() {
            return showSerialNum;
        }

        public void setShowSerialNum(int showSerialNum) {
            this.showSerialNum = showSerialNum;
        }

        public boolean isParentQuestion() {
            return parentQuestion;
        }

        public void setParentQuestion(boolean parentQuestion) {
            this.parentQuestion = parentQuestion;
        }

        public ArrayList<QuestionListBean> getChildrenQuestion() {
            return childrenQuestion;
        }

        public void setChildrenQuestion(ArrayList<QuestionListBean> childrenQuestion) {
            this.childrenQuestion = childrenQuestion;
        }
    }

    /** 显示顺序：题号 quesitonID（接口的拼写）、题型、序号、小题的 id（逗号分隔） */
    public static class QuesShowListBean {
        /**
         * Keeps the key's spelling as it stands, since the field name must match the JSON key.
         */
        private int quesitonID;
        private int quesTypeID;
        private int serialNum;
        /**
         * Comma-separated IDs, for example "12,13,14"; a caller must split it to get individual
         * question IDs.
         */
        private String childQuesIDs;

        public int getQuesitonID() {
            return quesitonID;
        }

        public int getQuesTypeID() {
            return quesTypeID;
        }

        public int getSerialNum() {
            return serialNum;
        }

        public String getChildQuesIDs() {
            return childQuesIDs;
        }
    }

    /**
     * Groups the question-type name table and the overall work statistics.
     */
    public static class QuesTypeMapBean {
        private List<QuesTypeListBean> quesTypeList;
        private StaticWorkInfoBean staticWorkInfo;

        public List<QuesTypeListBean> getQuesTypeList() {
            return quesTypeList;
        }

        public StaticWorkInfoBean getStaticWorkInfo() {
            return staticWorkInfo;
        }

        public static class QuesTypeListBean {
            /**
             * Matches QuesShowListBean.quesTypeID and QuestionListBean.quesType, which lets a type
             * name be looked up for a question.
             */
            private int quesTypeID;
            private String viewTypeName;

            public int getQuesTypeID() {
                return quesTypeID;
            }

            public String getViewTypeName() {
                return viewTypeName;
            }
        }

        /** 建议用时（分钟） */
        public static class StaticWorkInfoBean {
            private int totalTimes;

            public int getTotalTimes() {
                return totalTimes;
            }
        }
    }
}
