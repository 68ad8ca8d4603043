/*
 * Holds one notice row: a notice id and an action, plus the content, date and read flag it
 * inherits from SenceMessage.
 */
package com.obdera.jmlpalmtop.phone.sence.entity;

/**
 * 通知推送（通知表 notice 的一行）
 */
public class NoticeInfo extends SenceMessage {

    private String noticeID;
    private String action;

    public String getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
