/*
 * Holds one course and its classes as built by CourseJsonParser.parseCourses, which fills courseId
 * and courseName and always sets classLists, empty when the response has no classList.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程及其班级
 */
public class Course implements Serializable {

    private String courseId;
    private String courseName;
    /**
     * The list is stored by reference, so changes made through getClassLists show up in this
     * Course.
     */
    private List<ClassList> classLists;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public List<ClassList> getClassLists() {
        return classLists;
    }

    public void setClassLists(List<ClassList> classLists) {
        this.classLists = classLists;
    }
}
