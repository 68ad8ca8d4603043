/*
 * Plain holder for one classroom-subject push. The action, scene id, course id, content and time
 * fields mirror the subject table's columns. The subject table has no teacher column, so teacher
 * has to be set separately.
 */
package com.obdera.jmlpalmtop.phone.sence.entity;

/**
 * 课堂主题推送（主题表 subject 的一行）
 */
public class SubjectInfo {

    private String action;
    private String sceneTeachID;
    private String siteCourseID;
    private String content;
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    private String time;
    /** 上这节课的老师（主题推送时取自当前的课） */
    private String teacher;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSceneTeachID() {
        return sceneTeachID;
    }

    public void setSceneTeachID(String sceneTeachID) {
        this.sceneTeachID = sceneTeachID;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }
}
