/*
 * A mutable holder for one pushed message. Its fields start null and are set individually. Which
 * course, courseware and coin fields matter depends on type, so readers must expect nulls in the
 * rest.
 */
package com.obdera.jmlpalmtop.phone.jpush.entity;

/**
 * "在用过集"（zygj）推送的一条消息：type 为 jpush_action_homework / exam / faq / task / notice / preView /
 * shakeCoins，其余字段随 type 取用
 */
public class NewMessageInfo {

    private String action;
    private String type;
    private String cwID;
    private String chapterID;
    private String courseID;
    private String courseName;
    /**
     * Kept as text, so callers must parse it before doing arithmetic.
     */
    private String userCoins;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getUserCoins() {
        return userCoins;
    }

    public void setUserCoins(String userCoins) {
        this.userCoins = userCoins;
    }
}
