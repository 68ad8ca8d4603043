/*
 * Carries the fields that urge, notice and reminder rows share: text content, a date string and a
 * read flag that the tables store as their state column.
 */
package com.obdera.jmlpalmtop.phone.sence.entity;

/**
 * 场景推送的共同部分（督学、通知、提醒表的一行）：内容、日期、是否已读
 */
public class SenceMessage {

    private String content;
    private String currentDate;
    /**
     * Defaults to false, which matches the state default of 0 (unread) in the tables.
     */
    private boolean hasRead;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
