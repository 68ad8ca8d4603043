/*
 * Holds one paper from a student's exam list. It has getters only: nothing in this class assigns
 * its fields, so they are filled from outside, and any field the source leaves out keeps its Java
 * default.
 */
package com.obdera.jmlpalmtop.exam.entity;

/**
 * 学生考试列表中的一张试卷（服务器 paperList 的一项）。
 * isClose：0 未发布，1 已结束（考试列表）/ 已发布（课件考试），2 进行中，3 已结束（课件考试）；
 * isRecord 1 表示已交卷，isRead 0 表示未点开过，showAnswer 1 表示允许查看答案解析。
 */
public class ExamStuObj {
    /**
     * An int here, while Paper and ScoreInfo keep paperID as a String. Values moved between them
     * must be converted.
     */
    private int paperID;
    private String paperName;
    private String cwID;
    private String siteCourseID;
    /**
     * Answer time limit as a whole number.
     */
    private int timeLimit;
    private String startTime;
    private String endTime;
    private int quesNum;
    /**
     * Defaults to 0 when absent, which reads as unpublished under the codes above.
     */
    private int isClose;
    private int isRecord;
    /**
     * Defaults to 0 when absent, which reads as never opened.
     */
    private int isRead;
    private int showAnswer;

    public int getPaperID() {
        return paperID;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getCwID() {
        return cwID;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getQuesNum() {
        return quesNum;
    }

    public int getIsClose() {
        return isClose;
    }

    public int getIsRecord() {
        return isRecord;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getShowAnswer() {
        return showAnswer;
    }
}
