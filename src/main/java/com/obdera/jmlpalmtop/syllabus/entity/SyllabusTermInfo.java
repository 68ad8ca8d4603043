/*
 * Serializable holder for one school term: lists of weeks and time slots plus start and end times
 * as strings. The lists start empty rather than null, the getters return the live lists so changes
 * through them edit this object, and the setters store whatever list they get without copying or
 * checks.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SyllabusTermInfo implements Serializable{

    private ArrayList<CourseWeek> courseWeeks = new ArrayList<CourseWeek>();

    private ArrayList<CourseTime> courseTimes = new ArrayList<CourseTime>();

    /**
     * Package-private, so code in the same package can read or write it without the accessors.
     */
    String schoolTermEndTime;

    String schoolTermStartTime;

    public ArrayList<CourseWeek> getCourseWeeks() {
        return courseWeeks;
    }

    public void setCourseWeeks(ArrayList<CourseWeek> courseWeeks) {
        this.courseWeeks = courseWeeks;
    }

    public ArrayList<CourseTime> getCourseTimes() {
        return courseTimes;
    }

    public void setCourseTimes(ArrayList<CourseTime> courseTimes) {
        this.courseTimes = courseTimes;
    }

    public String getSchoolTermEndTime() {
        return schoolTermEndTime;
    }

    public void setSchoolTermEndTime(String schoolTermEndTime) {
        this.schoolTermEndTime = schoolTermEndTime;
    }

    public String getSchoolTermStartTime() {
        return schoolTermStartTime;
    }

    public void setSchoolTermStartTime(String schoolTermStartTime) {
        this.schoolTermStartTime = schoolTermStartTime;
    }
}
