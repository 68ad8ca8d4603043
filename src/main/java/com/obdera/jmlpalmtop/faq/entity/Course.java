/*
 * Plain holder for one course in the answer section. Because it is Serializable, it can be passed
 * whole between screens through Intent extras. id is an int, while courseID, cwID and cwareID are
 * strings, matching the string parameters FaqApiUrls takes, such as courseId in
 * getCategoryListUrl.
 */
package com.obdera.jmlpalmtop.faq.entity;

import java.io.Serializable;

/**
 * 答疑的课程：id 是答疑板号，courseID 是课程号（提问时用），cwID、cwareID 是课件。
 */
public class Course implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String courseID;
    private String cwID;
    private String cwareID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwareID() {
        return cwareID;
    }

    public void setCwareID(String cwareID) {
        this.cwareID = cwareID;
    }
}
