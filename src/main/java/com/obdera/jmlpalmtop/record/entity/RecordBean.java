/*
 * Serializable value object for one record as RecordDao stores and loads it. Most fields default
 * to an empty string, pointFlag and taskId default to null, and paperUse defaults to "6".
 * spendTime is normalised to "0" whenever it is empty, in both its setter and its getter. taskId
 * and paperUse are carried on the bean but are not columns that RecordDao writes or reads.
 */
package com.obdera.jmlpalmtop.record.entity;

import com.obdera.frame.util.StringUtils;

import java.io.Serializable;

/**
 * 功能：记录列表对象
 */

public class RecordBean implements Serializable {

    private String recordID = "";
    private String title = "";
    private String score = "";
    private String siteCourseID = "";
    private String paperViewID = "";
    private String spendTime = "";
    private String count = "";
    private String accuracy = "";
    private String time = "";
    private String type = "";
    /**
     * Unlike its neighbours it has no default, so it is null until setPointFlag is called, and
     * saveRecord then puts a null into the pointFlag column.
     */
    private String pointFlag;
    private String cwID = "";// 课件id
    /**
     * Defaults to "6" rather than empty; nothing in RecordDao sets or stores it.
     */
    private String paperUse = "6";// 考试用途
    /**
     * Null until set, and not persisted by RecordDao.
     */
    private String taskId;// 作业ID

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getPaperUse() {
        return paperUse;
    }

    public void setPaperUse(String paperUse) {
        this.paperUse = paperUse;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCount() {
        return count;
    }

    /**
     * Maps to the createTime column, which getRecords sorts by in descending order.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    /**
     * The getter also rewrites the field, so a bean still holding its default "" reports "0" here,
     * and toString shows "0" as well once this has run.
     */
    public String getSpendTime() {
        if (StringUtils.isEmpty(spendTime)) {
            spendTime = "0";
        }
        return spendTime;
    }

    /**
     * Any value that StringUtils.isEmpty treats as empty becomes "0", so saveRecord never stores
     * an empty spend time.
     */
    public void setSpendTime(String spendTime) {
        if (StringUtils.isEmpty(spendTime)) {
            this.spendTime = "0";
        } else {
            this.spendTime = spendTime;
        }

    }

    public String getPointFlag() {
        return pointFlag;
    }

    public void setPointFlag(String pointFlag) {
        this.pointFlag = pointFlag;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Lists all fourteen fields with their current values; null fields such as taskId print as
     * null.
     */
    @Override
    public String toString() {
        return "RecordBean{"
                + "recordID='"
                + recordID
                + '\''
                + ", title='"
                + title
                + '\''
                + ", score='"
                + score
                + '\''
                + ", siteCourseID='"
                + siteCourseID
                + '\''
                + ", paperViewID='"
                + paperViewID
                + '\''
                + ", spendTime='"
                + spendTime
                + '\''
                + ", count='"
                + count
                + '\''
                + ", accuracy='"
                + accuracy
                + '\''
                + ", time='"
                + time
                + '\''
                + ", type='"
                + type
                + '\''
                + ", pointFlag='"
                + pointFlag
                + '\''
                + ", cwID='"
                + cwID
                + '\''
                + ", paperUse='"
                + paperUse
                + '\''
                + ", taskId='"
                + taskId
                + '\''
                + '}';
    }
}
