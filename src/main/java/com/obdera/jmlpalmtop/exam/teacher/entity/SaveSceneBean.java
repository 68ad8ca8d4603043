/*
 * Gathers the values of one teaching scene: string ids, text, a long time value, an int public
 * flag and a list of SceneQuestion items. Everything is plain get/set except the description
 * getter, which replaces a null description with an empty string and turns each <br/> into a
 * newline. isPublic is a public field with a setter but no getter, so readers access it directly.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

import java.util.List;

public class SaveSceneBean {

    /**
     * A single String; the bean neither splits nor checks it.
     */
    private String classIDs;             //班级 id

    private String courseID;  // 课程id

    private String cwID;  //课件 id

    /**
     * Kept separately from sceneQuestions, and nothing keeps the two in step.
     */
    private String questionIDs; //题目id

    private String scenTeacheDesc;     // 教学情景描述

    private String sceneTeachID;              //情景 id

    /**
     * A plain long that is 0 until set; the bean does not fill it from the clock itself.
     */
    private long currentTime; //当前时间

    private String sceneTeachName;       //情景自定义名称

    private String sceneTeachTime;      //发布考试时间

    private String showAnswer;             //是否显示答案

    private String type;        //发考类型

    private String actTypeID;         //保存操作类型

    private String chapterID;//选中的章

    private String pointID;//选中的知识点对应的id

    /**
     * Public and without a getter, so callers read the field directly. As an int it starts at 0.
     */
    public int isPublic; //是否公开

    private List<SceneQuestion> sceneQuestions;

    @Override
    public String toString() {
        // Prints the raw stored description, so <br/> markers show here even though the getter
        // converts them. After one getter call, a null description prints as '' instead of null.
        return "SaveSceneBean{" +
                "classIDs='" + classIDs + '\'' +
                ", courseID='" + courseID + '\'' +
                ", cwID='" + cwID + '\'' +
                ", questionIDs='" + questionIDs + '\'' +
                ", scenTeacheDesc='" + scenTeacheDesc + '\'' +
                ", sceneTeachID='" + sceneTeachID + '\'' +
                ", currentTime=" + currentTime +
                ", sceneTeachName='" + sceneTeachName + '\'' +
                ", sceneTeachTime='" + sceneTeachTime + '\'' +
                ", showAnswer='" + showAnswer + '\'' +
                ", type='" + type + '\'' +
                ", actTypeID='" + actTypeID + '\'' +
                ", chapterID='" + chapterID + '\'' +
                ", pointID='" + pointID + '\'' +
                ", isPublic=" + isPublic +
                ", sceneQuestions=" + sceneQuestions +
                '}';
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getActTypeID() {
        return actTypeID;
    }

    public void setActTypeID(String actTypeID) {
        this.actTypeID = actTypeID;
    }

    public List<SceneQuestion> getSceneQuestions() {
        return sceneQuestions;
    }

    public void setSceneQuestions(List<SceneQuestion> sceneQuestions) {
        this.sceneQuestions = sceneQuestions;
    }

    public String getClassIDs() {
        return classIDs;
    }

    public void setClassIDs(String classIDs) {
        this.classIDs = classIDs;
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

    public String getQuestionIDs() {
        return questionIDs;
    }

    public void setQuestionIDs(String questionIDs) {
        this.questionIDs = questionIDs;
    }

    public String getScenTeacheDesc() {
        // The getter writes back to the field: a null description is replaced by "" and kept, so
        // reading changes state.
        if (scenTeacheDesc == null) {
            scenTeacheDesc = "";
        }
        // Returns a converted copy and leaves the field unchanged; for example, a stored
        // "line1<br/>line2" comes back as line1, a newline, then line2. Passing that result back
        // to the setter stores the newline form.
        return scenTeacheDesc.replace("<br/>", "\n");
    }

    public void setScenTeacheDesc(String scenTeacheDesc) {
        this.scenTeacheDesc = scenTeacheDesc;
    }

    public String getSceneTeachID() {
        return sceneTeachID;
    }

    public void setSceneTeachID(String sceneTeachID) {
        this.sceneTeachID = sceneTeachID;
    }

    public String getSceneTeachName() {
        return sceneTeachName;
    }

    public void setSceneTeachName(String sceneTeachName) {
        this.sceneTeachName = sceneTeachName;
    }

    public String getSceneTeachTime() {
        return sceneTeachTime;
    }

    public void setSceneTeachTime(String sceneTeachTime) {
        this.sceneTeachTime = sceneTeachTime;
    }

    public String getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(String showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
