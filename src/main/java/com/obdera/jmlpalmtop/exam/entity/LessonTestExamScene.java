/*
 * Holds one in-class quiz scene: its name and description, time limit, target classes, course and
 * courseware, answer visibility, the server's current time, and the questions to answer. It has a
 * plain getter and setter for each field and no logic of its own.
 */
package com.obdera.jmlpalmtop.exam.entity;

import com.obdera.jmlpalmtop.homework.entity.Question;
import java.io.Serializable;
import java.util.List;

/**
 * 课堂随堂测（场景）
 */
public class LessonTestExamScene implements Serializable {

    /**
     * Fixed version number so serialized scenes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String sceneTeachID;
    private String sceneTeachName;
    /**
     * Scene description. The field name is kept as spelled, because accessors and any name-based
     * mapping depend on it.
     */
    private String scenTeacheDesc;
    /**
     * Text, not a number: "15" must be parsed to 15 before any timing arithmetic.
     */
    private String sceneTeachTime;// 答题时限（分钟）
    /**
     * All target class IDs packed into one String.
     */
    private String classIDs;
    private String courseID;
    private String cwID;
    private String type;
    /**
     * A String here, while Paper keeps showAnswer as an int. Compare them only after converting.
     */
    private String showAnswer;
    /**
     * A long value from the server. Timing against it, rather than the device clock, keeps every
     * student on the server's clock.
     */
    private long currentTime;// 服务器当前时间
    /**
     * Question comes from the homework package. Serializing the scene succeeds only if this list
     * and each Question are serializable at run time.
     */
    private List<Question> questionList;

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

    public String getScenTeacheDesc() {
        return scenTeacheDesc;
    }

    public void setScenTeacheDesc(String scenTeacheDesc) {
        this.scenTeacheDesc = scenTeacheDesc;
    }

    public String getSceneTeachTime() {
        return sceneTeachTime;
    }

    public void setSceneTeachTime(String sceneTeachTime) {
        this.sceneTeachTime = sceneTeachTime;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(String showAnswer) {
        this.showAnswer = showAnswer;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

}
