/*
 * Links one question to one paper, with the section and parent it sits under, its score, its order
 * and its time limit in that paper. Its fields parallel the qz_paper_question columns of
 * ExamDatabase. Keeping these values on the link, not on the question, lets the same question
 * carry different scores or order in different papers.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;

/**
 * 试卷与试题的对应关系
 */
public class PaperQuestion implements Serializable {

    /**
     * Fixed version number so serialized links stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String questionID;
    private String paperID;
    /**
     * Matches PaperPart.partId, which places the question in a section.
     */
    private String partID;
    /**
     * Another question ID that this one is placed under. The same column also exists in
     * qz_question.
     */
    private String parentID;
    /**
     * Score as text. Parse it before adding, or "2" plus "3" becomes "23".
     */
    private String score;
    /**
     * Kept next to score as text, as in the qz_paper_question column.
     */
    private String splitScore;
    /**
     * Order within the paper, as text, so parse before sorting numerically.
     */
    private String sequence;
    /**
     * Minutes as text, as stored in the table.
     */
    private String limitMinute;
    private String creator;
    private String createTime;

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getPaperID() {
        return paperID;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public String getPartID() {
        return partID;
    }

    public void setPartID(String partID) {
        this.partID = partID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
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

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(String limitMinute) {
        this.limitMinute = limitMinute;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
