/*
 * Serializable data holder for one in-video point test, so it can be put into an Intent extra. The
 * timing and identity fields come from the server list or the local store. cwId is filled in when
 * ResultSubmitter installs the tests for playback, and done is set once the server accepts a
 * submission. getTitle simply returns the point name.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

import java.io.Serializable;

/**
 * 视频中的知识点测试：在视频播放到pointTestStartTime（秒）时弹出，
 * 由getPointTestStartTime.shtm返回并存入课件数据库，做题页通过Intent的"pointTest"取得。
 */
public class PointTest implements Serializable {

    private String testID;// 测试ID
    private String pointName;// 知识点名称
    private String pointOpenType;// 打开方式
    private int pointTestStartTime;// 弹出时间（秒）
    private int backTime;// 做完后回退的时间（秒）
    private String videoID;// 所属视频
    /**
     * Copied as-is from the server's cwareConfig field; no parsing of it is shown.
     */
    private String cwareConfig;
    private String cwId;// 课件ID
    private String paperId;// 试卷ID
    private String siteCourseId = "";// 列表里没有，交卷时照样作为参数发送
    private String courseId;
    /**
     * Starts false for each new object; in the shown code it is set to true only by the submit
     * response handler when the reply code is 1.
     */
    private boolean done;// 本次播放已做过

    public String getTestID() {
        return testID;
    }

    public void setTestID(String testID) {
        this.testID = testID;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    /**
     * 做题页的标题即知识点名称。
     */
    public String getTitle() {
        return pointName;
    }

    public String getPointOpenType() {
        return pointOpenType;
    }

    public void setPointOpenType(String pointOpenType) {
        this.pointOpenType = pointOpenType;
    }

    public int getPointTestStartTime() {
        return pointTestStartTime;
    }

    public void setPointTestStartTime(int pointTestStartTime) {
        this.pointTestStartTime = pointTestStartTime;
    }

    public int getBackTime() {
        return backTime;
    }

    public void setBackTime(int backTime) {
        this.backTime = backTime;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getCwareConfig() {
        return cwareConfig;
    }

    public void setCwareConfig(String cwareConfig) {
        this.cwareConfig = cwareConfig;
    }

    public String getCwId() {
        return cwId;
    }

    public void setCwId(String cwId) {
        this.cwId = cwId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getSiteCourseId() {
        return siteCourseId;
    }

    public void setSiteCourseId(String siteCourseId) {
        // Passing null here replaces the empty default; submit still runs the value through
        // StringUtils.normalize before sending it.
        this.siteCourseId = siteCourseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
