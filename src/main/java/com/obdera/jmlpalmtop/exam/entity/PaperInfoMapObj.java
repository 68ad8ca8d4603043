/*
 * Holds the paper linked to one video of a courseware, used as the value in a cache keyed by video
 * ID plus "m" plus courseware ID. For example, video 12 in courseware 7 gives the key 12m7.
 */
package com.obdera.jmlpalmtop.exam.entity;

/**
 * 视频对应的试卷信息（ModelApplication.paperInfoMap 按 视频ID + "m" + 课件ID 缓存）
 */
public class PaperInfoMapObj {
    /**
     * An int, unlike the String paperID in Paper.
     */
    private int paperID;

    public int getPaperID() {
        return paperID;
    }

    public void setPaperID(int paperID) {
        this.paperID = paperID;
    }

    private String paperViewID;
    private String paperViewName;
    /**
     * Kept as text, so readers must parse it. For example, "30" gives a 30-minute limit.
     */
    private String contestTimeLimit; // 答题时限（分钟），数字文本

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    public String getPaperViewName() {
        return paperViewName;
    }

    public void setPaperViewName(String paperViewName) {
        this.paperViewName = paperViewName;
    }

    public String getContestTimeLimit() {
        return contestTimeLimit;
    }

    public void setContestTimeLimit(String contestTimeLimit) {
        this.contestTimeLimit = contestTimeLimit;
    }
}
