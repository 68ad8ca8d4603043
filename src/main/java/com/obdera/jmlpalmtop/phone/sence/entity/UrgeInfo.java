/*
 * Holds one urge push that points at a courseware item: two ids, its URL, its display name, the
 * teacher and an action, plus the content, date and read flag from SenceMessage.
 */
package com.obdera.jmlpalmtop.phone.sence.entity;

/**
 * 督学推送（督学表 urge 的一行）：催看某课件
 */
public class UrgeInfo extends SenceMessage {

    /**
     * These field names start in lowercase, while the urge table's columns are CwareID, CwID,
     * CwUrl and CwShowName. SQLite treats column names case-insensitively.
     */
    private String cwareID;
    private String cwID;
    private String cwUrl;
    private String teacherName;
    private String cwShowName;
    private String action;

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwUrl() {
        return cwUrl;
    }

    public void setCwUrl(String cwUrl) {
        this.cwUrl = cwUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCwShowName() {
        return cwShowName;
    }

    public void setCwShowName(String cwShowName) {
        this.cwShowName = cwShowName;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
