/*
 * Plain holder for an answer category. Implementing Serializable lets a Category travel whole
 * inside an Intent or Bundle, and courseID ties it to the course it belongs to.
 */
package com.obdera.jmlpalmtop.faq.entity;

import java.io.Serializable;

/**
 * 答疑类型（如"课程内容"、"学习方法"），属于一门课程
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String courseID;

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
}
