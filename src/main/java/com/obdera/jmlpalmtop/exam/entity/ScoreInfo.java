/*
 * Holds the fields of one qz_member_paper_score row that are sent to the server. It has no
 * synStatus field, so selecting rows that are not yet submitted happens in the query that fills
 * these objects.
 */
package com.obdera.jmlpalmtop.exam.entity;

/**
 * 一次随堂测的成绩（qz_member_paper_score 的一行），待提交到服务器
 */
public class ScoreInfo {

    /**
     * The key that ties this score to its qz_member_paper_question answer rows.
     */
    private String paperScoreID;
    private String paperViewID;
    private String paperID;
    private String cwID;
    private String userID;
    /**
     * Time spent, kept as text like the spendTime column. The accessors use the spelling
     * spendtime.
     */
    private String spendtime;

    public String getPaperScoreID() {
        return paperScoreID;
    }

    public void setPaperScoreID(String paperScoreID) {
        this.paperScoreID = paperScoreID;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    public String getPaperID() {
        return paperID;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSpendtime() {
        return spendtime;
    }

    public void setSpendtime(String spendtime) {
        this.spendtime = spendtime;
    }
}
