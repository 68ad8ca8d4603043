/*
 * Holds one exam subject. Its fields parallel the QZ_EDUSUBJECT columns of ExamDatabase, except
 * userID, which only the table has.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;

/**
 * 考试科目
 */
public class EduSubject implements Serializable {

    /**
     * Fixed version number so saved or passed objects stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String eduSubjectID;
    private String eduSubjectName;
    private String boardID;
    private String courseEduID;
    /**
     * Both ordering fields are Strings. Sorting them directly compares text, so "10" comes before
     * "9" unless they are parsed to numbers first.
     */
    private String dispOrder;
    private String orderNo;

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public String getEduSubjectName() {
        return eduSubjectName;
    }

    public void setEduSubjectName(String eduSubjectName) {
        this.eduSubjectName = eduSubjectName;
    }

    public String getBoardID() {
        return boardID;
    }

    public void setBoardID(String boardID) {
        this.boardID = boardID;
    }

    public String getCourseEduID() {
        return courseEduID;
    }

    public void setCourseEduID(String courseEduID) {
        this.courseEduID = courseEduID;
    }

    public String getDispOrder() {
        return dispOrder;
    }

    public void setDispOrder(String dispOrder) {
        this.dispOrder = dispOrder;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
