/*
 * Gson data holders for a work entry and its classes. Gson matches public fields to JSON keys by
 * name, so a renamed field stops receiving its value and keeps its default of 0 or null.
 */
package com.obdera.jmlpalmtop.teacher.bean;

import java.util.List;

/**
 * 一节课/一门课的作业列表（workList）里的一份作业，字段名与服务器返回的 JSON 相同
 */
public class TeacherHomeworkBean {

    public static class Work {
        public int workID;
        public int paperID;
        public String workName;
        public String cwID;
        /** 0 未发布，1 未开始，2 进行中，3 已结束 */
        public int flag;
        /** 1 已发布过 */
        public int isIssue;
        /** 1 允许学生查看答案 */
        public int showAnswer;
        public String openDate;
        public String closeDate;
        /** 已交人数 / 应交人数 */
        public int submitNum;
        public int totalNum;
        public int quesNum;
        /** 学生：1 已提交 */
        public int isRecord;
        public String rightRate;
        public String spendTime;
        public String className;
        public List<ClassBean> classList;
    }

    /**
     * One element of a work's classList, identified by classID.
     */
    public static class ClassBean {
        public String classID;
        public String className;
    }
}
