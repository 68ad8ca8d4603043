/*
 * Serializable holder for one mistake row, filled by RecordDao.getMistakes and written by
 * saveMistake. Every field is a string, including those backed by numeric columns.
 */
package com.obdera.jmlpalmtop.record.entity;

import java.io.Serializable;

/**
 * 功能：错题对象
 */

public class MistakeRecord implements Serializable {
    /**
     * No field has a default value, so each stays null until its setter is called, and saveMistake
     * would then store a null.
     */
    private String errorNum;
    private String cwID;
    private String courseID;
    private String siteCwName;
    private String siteCourseID;
    private static final long serialVersionUID = 1L;

    public String getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getSiteCwName() {
        return siteCwName;
    }

    public void setSiteCwName(String siteCwName) {
        this.siteCwName = siteCwName;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

}
