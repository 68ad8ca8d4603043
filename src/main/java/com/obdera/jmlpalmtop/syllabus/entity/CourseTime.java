/*
 * Holds one entry of the daily lesson times. SyllabusDataLoader.loadTermInfo builds one per
 * element of lessonTimeList and saves each through SyllabusDao.saveCourseTime.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

/**
 * 作息时间：第几节课及其起止时刻
 */
public class CourseTime implements Serializable {

    private String lessonID;
    /**
     * lessonNo is text, so ordering by it as a string puts "10" before "2".
     */
    private String lessonNo;
    private String startTime;
    private String endTime;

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
}
