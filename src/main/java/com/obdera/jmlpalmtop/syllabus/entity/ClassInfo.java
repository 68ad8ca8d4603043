/*
 * Carries the course-and-class response: loadCourseAndClass sets code and courseList and posts it,
 * and after a request error it posts a new instance whose code is 0 and whose list is null.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程和班级的列表：服务器返回的 code（1 成功）和课程列表
 */
public class ClassInfo implements Serializable {

    private int code;
    private List<Course> courseList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Course> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<Course> courseList) {
        this.courseList = courseList;
    }
}
