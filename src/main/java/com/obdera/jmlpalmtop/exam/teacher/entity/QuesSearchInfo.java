/*
 * Carries the chapter, knowledge point, question type and course ids chosen for a question search
 * as plain strings. Each starts null, and none is checked or linked to the others, so callers must
 * fill every id they need before use.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

public class QuesSearchInfo {
    private String chapterID;     //所选择的章 id

    private String pointID;      // 所选择的知识点 id

    private String quesTypeID;   //所选择的题型id

    private String courseID;

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getQuesTypeID() {
        return quesTypeID;
    }

    public void setQuesTypeID(String quesTypeID) {
        this.quesTypeID = quesTypeID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }
}
