/*
 * Pairs a course id with a text colour and a background colour, all stored as strings and none
 * checked; the class declares setters only.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

/**
 * 课程在课表中的文字和背景颜色
 */
public class WeekColor implements Serializable {

    private String schoolCourseID;
    private String textColor;
    private String backColor;

    public void setSchoolCourseID(String schoolCourseID) {
        this.schoolCourseID = schoolCourseID;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }
}
