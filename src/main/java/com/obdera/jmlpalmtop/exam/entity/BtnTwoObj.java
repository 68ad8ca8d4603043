/*
 * Holds one second-level button shown for a courseware: its label, its type code, and the video
 * and courseware it points to.
 */
package com.obdera.jmlpalmtop.exam.entity;

/**
 * 课件下载页的二级按钮项（ModelApplication.btnTwoObjMap 按课件缓存）
 */
public class BtnTwoObj {
    private String vbName; // 按钮名称
    private int vbType; // 按钮类型：2 拓展，其他为练习
    /**
     * Together with cwareID, this identifies which video of which courseware the button acts on.
     */
    private String videoID;
    private String cwareID;

    public String getVbName() {
        return vbName;
    }

    public void setVbName(String vbName) {
        this.vbName = vbName;
    }

    public int getVbType() {
        return vbType;
    }

    public void setVbType(int vbType) {
        this.vbType = vbType;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }
}
