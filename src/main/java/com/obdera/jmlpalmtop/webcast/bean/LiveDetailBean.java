/*
 * Carries the details of one live course shown by WebCastDetailActivity; its int fields
 * liveStatus, isBuy and isFree decide the price button's label and what a click on it does.
 */
package com.obdera.jmlpalmtop.webcast.bean;

public class LiveDetailBean {
    public String courseID;
    public String code;
    public String price;
    public String cwName;
    public String liveTime;
    public String liveName;
    public int liveStatus;
    public String teacherName;
    public String liveIntro;
    public String roomID;
    public String endTime;
    public int isBuy;
    public String liveCourseID;
    public int isFree;
    public String startTime;
    public String msg;
}
