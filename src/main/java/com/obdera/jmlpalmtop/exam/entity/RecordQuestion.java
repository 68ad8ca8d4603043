/*
 * Puts a user's answer to one question next to that question's type, score, split score and
 * correct answer. One object therefore carries both sides needed to compare and score the answer.
 * Unlike most classes here, it does not implement Serializable.
 */
package com.obdera.jmlpalmtop.exam.entity;

/**
 * 成绩中的一道作答记录题：用户答案与题目的分值、标准答案
 */
public class RecordQuestion {

    private String questionID;
    private String userAnswer;
    /**
     * The question this one is placed under, as in the parentID columns of the question tables.
     */
    private String parentID;
    /**
     * Display type, as in qz_question.quesViewType. quesType below is kept as a separate value.
     */
    private String quesViewType;
    private String quesType;
    /**
     * Both scores are text and must be parsed before any arithmetic.
     */
    private String score;
    private String splitScore;
    /**
     * Compare this with userAnswer as the stored strings. There is no normalization here, so
     * letter case and spacing count.
     */
    private String rightAnswer;

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getQuesViewType() {
        return quesViewType;
    }

    public void setQuesViewType(String quesViewType) {
        this.quesViewType = quesViewType;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSplitScore() {
        return splitScore;
    }

    public void setSplitScore(String splitScore) {
        this.splitScore = splitScore;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }
}
