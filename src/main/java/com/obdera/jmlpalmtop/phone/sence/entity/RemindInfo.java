/*
 * Holds one reminder row: an integer id, style and flag, and an update-time string, on top of the
 * content, date and read flag inherited from SenceMessage.
 */
package com.obdera.jmlpalmtop.phone.sence.entity;

/**
 * 场景提醒（提醒表 remind 的一行）；style、flag 为提醒的样式与优先级
 */
public class RemindInfo extends SenceMessage {

    private int id;
    private int style;
    private int flag;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
