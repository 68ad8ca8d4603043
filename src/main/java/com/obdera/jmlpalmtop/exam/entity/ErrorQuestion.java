/*
 * Holds one wrong-answer record. Its fields parallel the QZ_ERROR_RESULT columns: which question,
 * which user and course, what was answered, and where the error was made.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;

/**
 * 错题
 */
public class ErrorQuestion implements Serializable {

    /**
     * Fixed version number so serialized records stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String questionID;
    private String userID;
    private String courseID;
    /**
     * The answer the user gave, kept as text exactly as recorded.
     */
    private String userAnswer;
    private String locationDesc;// 出错位置

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

}
