/*
 * Holds one lesson of a timetable: when it takes place (date, lesson number, start and end), where
 * (location, room id and name), what (course name and id, syllabus id, class name), who teaches it
 * with an icon address, an image address, and lesson-preparation fields. Every field is a String
 * with a plain getter and setter. No value is parsed, checked or derived here.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

/**
 * 课表中的一节课
 */
public class CourseData implements Serializable {

    /**
     * imageUrl and teachIconurl are separate address texts, and nothing here loads or checks them.
     */
    private String imageUrl;
    private String lessonDate;
    private String lessonID;
    /**
     * Numbers stay text: if lessonNo values are sorted as strings, "10" comes before "2".
     */
    private String lessonNo;
    /**
     * location is stored apart from roomID and roomName and is not built from them.
     */
    private String location;
    private String roomID;
    private String roomName;
    private String schoolCourseName;
    /**
     * WeekColor declares a field with the same name and type.
     */
    private String schoolCourseID;
    private String syllabusID;
    private String teachName;
    private String teachID;
    /**
     * startTime and endTime are separate texts; nothing here checks their form or that one comes
     * before the other.
     */
    private String startTime;
    private String endTime;
    private String teachIconurl;
    /**
     * prepareID and isPrepare are set separately, and nothing here keeps the two consistent.
     */
    private String prepareID;
    private String isPrepare;
    /**
     * className is text only, with no link kept to any ClassList object.
     */
    private String className;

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

    public String getLessonID() {
        return lessonID;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public String getLessonNo() {
        return lessonNo;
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

    public String getRoomID() {
        return roomID;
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

    public String getSyllabusID() {
        return syllabusID;
    }

    public void setSyllabusID(String syllabusID) {
        this.syllabusID = syllabusID;
    }

    public String getTeachName() {
        return teachName;
    }

    public void setTeachName(String teachName) {
        this.teachName = teachName;
    }

    public String getTeachID() {
        return teachID;
    }

    public void setTeachID(String teachID) {
        this.teachID = teachID;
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

    public String getTeachIconurl() {
        return teachIconurl;
    }

    public void setTeachIconurl(String teachIconurl) {
        this.teachIconurl = teachIconurl;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getIsPrepare() {
        return isPrepare;
    }

    public void setIsPrepare(String isPrepare) {
        this.isPrepare = isPrepare;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
