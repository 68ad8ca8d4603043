/*
 * Holds the outcome of one answered question: who answered, what and with what score, whether it
 * was judged correct, and which score sheet, test or quiz scene it belongs to. Its fields parallel
 * the QZ_RECORD_RESULT columns of ExamDatabase. answerResult corresponds to the column
 * userAnswerResult, whose table default of 0 matches the not-yet-judged code.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;

/**
 * 一道题的作答结果
 */
public class RecordResult implements Serializable {

    /**
     * Fixed version number so serialized results stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String questionID;
    private String userID;
    private String userAnswer;
    /**
     * Score as text, for example "2.5". Parse it before summing a paper's total.
     */
    private String userScore;
    /**
     * An unset int is also 0, so a new object reads as not yet judged until it is set.
     */
    private int answerResult;// 0 未判，1 正确，其他 错误
    /**
     * Links the result to a qz_member_paper_score row through the shared paperScoreID. This is how
     * answers are grouped under one submission.
     */
    private String paperScoreID;
    /**
     * Set when the result belongs to a test identified by pointTestID, rather than to a paper
     * score.
     */
    private String pointTestID;
    /**
     * Another grouping ID kept beside paperScoreID, matching the workCurveID column.
     */
    private String workCurveID;
    /**
     * Links the result to a quiz scene participant, matching the sceneTeachUserID column.
     */
    private String sceneTeachUserID;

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

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public String getPaperScoreID() {
        return paperScoreID;
    }

    public void setPaperScoreID(String paperScoreID) {
        this.paperScoreID = paperScoreID;
    }

    public String getPointTestID() {
        return pointTestID;
    }

    public void setPointTestID(String pointTestID) {
        this.pointTestID = pointTestID;
    }

    public String getWorkCurveID() {
        return workCurveID;
    }

    public void setWorkCurveID(String workCurveID) {
        this.workCurveID = workCurveID;
    }

    public String getSceneTeachUserID() {
        return sceneTeachUserID;
    }

    public void setSceneTeachUserID(String sceneTeachUserID) {
        this.sceneTeachUserID = sceneTeachUserID;
    }

}
