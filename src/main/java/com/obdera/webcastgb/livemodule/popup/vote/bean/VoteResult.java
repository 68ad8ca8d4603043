/*
 * Holds one vote's outcome: totals, the correct and user answers, the vote's id, type and content,
 * time taken and per-option statistics. Each field has a plain getter and setter, except costTime,
 * which has only a setter. It implements Serializable, and its statistics are an ArrayList of
 * Serializable VoteSingleStatistics, so the whole object can be serialized.
 */
package com.obdera.webcastgb.livemodule.popup.vote.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 答题结果
 */
public class VoteResult implements Serializable {
    private int voteCount;//投票总数
    private int answerCount;
    private String correctOption;
    private String userAnswer;//用户选择的答案
    private String voteId;
    private int voteType;
    private String voteContent;
    private long costTime;//用时
    /**
     * Null until setStatistics is called; the setter stores and the getter returns the same list
     * reference, with no copy.
     */
    private ArrayList<VoteSingleStatistics> statistics;//单个选项的统计信息

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * With no getter, costTime can be seen from outside only through toString.
     */
    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getVoteContent() {
        return voteContent;
    }

    public void setVoteContent(String voteContent) {
        this.voteContent = voteContent;
    }

    public ArrayList<VoteSingleStatistics> getStatistics() {
        return statistics;
    }

    public void setStatistics(ArrayList<VoteSingleStatistics> statistics) {
        this.statistics = statistics;
    }

    /**
     * Lists every field, costTime included, and prints an unset statistics list as null.
     */
    @Override
    public String toString() {
        return "VoteResult{" +
                "voteCount=" + voteCount +
                ", answerCount=" + answerCount +
                ", correctOption='" + correctOption + '\'' +
                ", userAnswer='" + userAnswer + '\'' +
                ", voteId='" + voteId + '\'' +
                ", voteContent='" + voteContent + '\'' +
                ", voteType=" + voteType +
                ", costTime=" + costTime +
                ", statisics=" + statistics +
                '}';
    }
}
