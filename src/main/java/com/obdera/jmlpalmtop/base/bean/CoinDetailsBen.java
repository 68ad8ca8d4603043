/*
 * Serializable record of one course's result: course ID and name, the total score as text, and how
 * many marks went into it. It has plain getters and setters only.
 */
package com.obdera.jmlpalmtop.base.bean;

import java.io.Serializable;

/**
 * 个人成绩：一门课的得分（课堂表现、作业、测验各项的合计）
 */
public class CoinDetailsBen implements Serializable {

    private String courseID;
    private String courseName;
    /** 合计得分 */
    private String score;
    /** 计入的评分次数 */
    private int markCount;

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getScore() {
        return score;
    }

    /**
     * The score is kept as a String, so any arithmetic on it needs the caller to parse it first.
     */
    public void setScore(String score) {
        this.score = score;
    }

    public int getMarkCount() {
        return markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }
}
