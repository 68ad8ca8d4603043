/*
 * Plain holder for one lesson in the scene timetable. Every field is a String, including the date
 * and times, so any sorting or time comparison is left to the caller.
 */
package com.obdera.jmlpalmtop.phone.sence.entity;

/**
 * 场景中的一节课（课表表 syllabus 的一行）
 */
public class SyllabusInfo {

    private String syllabusID;
    /**
     * Unlike the other fields, course and teacher share no name with a syllabus column: the table
     * calls them schoolCourseName and teachName. Whatever copies rows into this class has to pair
     * them by hand.
     */
    private String course;
    /**
     * lessonDate, startTime and endTime are free strings with no format enforced here.
     */
    private String lessonDate;
    private String startTime;
    private String endTime;
    private String teacher;
    private String roomName;
    private String roomID;
    private String courseID;

    public String getSyllabusID() {
        return syllabusID;
    }

    public void setSyllabusID(String syllabusID) {
        this.syllabusID = syllabusID;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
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

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }
}
