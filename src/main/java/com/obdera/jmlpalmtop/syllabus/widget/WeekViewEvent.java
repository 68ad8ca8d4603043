/*
 * Holds one timetable entry as plain getters and setters. WeekView reads only dayID, startIndex,
 * endIndex, color, textColor, schoolCourseName and roomName; the other fields are carried as set
 * and handed to the click listener with the event.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

/**
 * 课表周视图中的一节课：dayID 为周几（1 周日 … 7 周六），占第 startIndex 到 endIndex 节（startIndex 从 0 起，endIndex 不含），
 * 以及它的颜色和课程信息
 */
public class WeekViewEvent {

    /**
     * Runs from 1 to WeekView's visible day count; WeekView puts the entry in column dayID - 1 and
     * skips anything outside that range.
     */
    private int dayID;
    /**
     * Row where the block's top edge sits, counted from 0 below the header.
     */
    private int startIndex;
    /**
     * Row where the block's bottom edge sits: a two-lesson course starting at row 0 has endIndex
     * 2.
     */
    private int endIndex;
    /**
     * ARGB fill colour of the block.
     */
    private int color;
    /**
     * ARGB colour of the block's label.
     */
    private int textColor;
    /**
     * First part of the block label, before the @.
     */
    private String schoolCourseName;
    private String schoolCourseID;
    private String imageUrl;
    private String lessonDate;
    private String lessonNo;
    private String location;
    private String roomID;
    /**
     * Second part of the block label, after the @.
     */
    private String roomName;
    private String teachID;
    private String teachName;
    private String teachIconurl;
    private String startTime;
    private String endTime;
    private String className;

    public int getDayID() {
        return dayID;
    }

    public void setDayID(int dayID) {
        this.dayID = dayID;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getSchoolCourseName() {
        return schoolCourseName;
    }

    public void setSchoolCourseName(String schoolCourseName) {
        this.schoolCourseName = schoolCourseName;
    }

    public String getSchoolCourseID() {
        return schoolCourseID;
    }

    public void setSchoolCourseID(String schoolCourseID) {
        this.schoolCourseID = schoolCourseID;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public void setLessonNo(String lessonNo) {
        this.lessonNo = lessonNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setTeachID(String teachID) {
        this.teachID = teachID;
    }

    public String getTeachName() {
        return teachName;
    }

    public void setTeachName(String teachName) {
        this.teachName = teachName;
    }

    public void setTeachIconurl(String teachIconurl) {
        this.teachIconurl = teachIconurl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
