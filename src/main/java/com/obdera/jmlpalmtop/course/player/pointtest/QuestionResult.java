/*
 * Data holder for the outcome of one answered question, turned field by field into the JSON that
 * ResultSubmitter.convertResults builds.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

/**
 * 一道题的作答结果。状态：1正确 0错误或部分正确
 */
public class QuestionResult {

    private String questionId;
    /**
     * Sent as userAnswer, while answer below is sent as rightAnswer.
     */
    private String userAnswer;
    private String answer;
    private int status;
    /**
     * Kept as text, unlike the two float scores, and sent as userScore without conversion.
     */
    private String score;
    /**
     * Sent as score; partScore is sent as splitScore and type as quesType.
     */
    private float fullScore;
    private float partScore;
    private int type;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public float getFullScore() {
        return fullScore;
    }

    public void setFullScore(float fullScore) {
        this.fullScore = fullScore;
    }

    public float getPartScore() {
        return partScore;
    }

    public void setPartScore(float partScore) {
        this.partScore = partScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
