/*
 * Holds one week of the term as built by SyllabusDataLoader.loadTermInfo, which numbers the weeks
 * from 1 and sets endTime six days after startTime, so each span runs from a Sunday to the
 * following Saturday.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

/**
 * 学期中的一周：名称（第n周）和起止日期 yyyy-MM-dd
 */
public class CourseWeek implements Serializable {

    private String weekName;
    private String startTime;
    private String endTime;

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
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
