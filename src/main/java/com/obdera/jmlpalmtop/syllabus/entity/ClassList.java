/*
 * Holds one class of a course. CourseJsonParser.parseCourses copies the parent course's id into
 * courseId, so each entry names its course by itself. It is Serializable because a serialized
 * Course writes out its ClassList elements too.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

/**
 * 课程下的一个班级
 */
public class ClassList implements Serializable {

    private String courseId;
    private String classId;
    private String className;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
