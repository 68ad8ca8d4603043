/*
 * Holds one paper for an exam or a courseware practice. It is used as the element type of
 * CwareForExam's paper list. Most fields parallel the qz_paper columns of ExamDatabase, but
 * courseID, showAnswer and startTime have no column there, and the table's totalscore has no field
 * here. The class is a plain holder: any check of attempts or time limits is done by its users.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;

/**
 * 试卷（一次考试或课件练习的卷子）
 */
public class Paper implements Serializable {

    /**
     * Fixed version number so serialized papers stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, whereas ExamStuObj and PaperInfoMapObj use an int for the same name.
     */
    private String paperID;// 试卷ID
    private String paperViewID;// 试卷展示ID
    private String paperViewName;// 试卷名称
    private String cwID;// 课件ID
    private String courseID;
    private String siteCourseID;
    private String eduSubjectID;
    /**
     * An int, matching the INTEGER type of outChapterID in qz_paper.
     */
    private int outChapterID;
    /**
     * Whole minutes; for example 90 means a 90-minute limit.
     */
    private int contestTimeLimit;// 答题时限（分钟）
    /**
     * Allowed attempts as an int, while submitTimes is text. Comparing them requires parsing:
     * contestTimes 3 and submitTimes "2" leave one attempt.
     */
    private int contestTimes;// 可作答次数
    /**
     * Text, as in the qz_paper column of the same name.
     */
    private String submitTimes;// 已提交次数
    private String paperUse;// 试卷用途
    /**
     * Stored as an int. An unset value is 0, which does not allow viewing answers.
     */
    private int showAnswer;// 是否允许查看答案：1 允许
    /**
     * Kept as text in whatever format the source sent. There is no matching qz_paper column.
     */
    private String startTime;// 考试开始时间

    public String getPaperID() {
        return paperID;
    }

    public void setPaperID(String paperID) {
        this.paperID = paperID;
    }

    public String getPaperViewID() {
        return paperViewID;
    }

    public void setPaperViewID(String paperViewID) {
        this.paperViewID = paperViewID;
    }

    public String getPaperViewName() {
        return paperViewName;
    }

    public void setPaperViewName(String paperViewName) {
        this.paperViewName = paperViewName;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public int getOutChapterID() {
        return outChapterID;
    }

    public void setOutChapterID(int outChapterID) {
        this.outChapterID = outChapterID;
    }

    public int getContestTimeLimit() {
        return contestTimeLimit;
    }

    public void setContestTimeLimit(int contestTimeLimit) {
        this.contestTimeLimit = contestTimeLimit;
    }

    public int getContestTimes() {
        return contestTimes;
    }

    public void setContestTimes(int contestTimes) {
        this.contestTimes = contestTimes;
    }

    public String getSubmitTimes() {
        return submitTimes;
    }

    public void setSubmitTimes(String submitTimes) {
        this.submitTimes = submitTimes;
    }

    public String getPaperUse() {
        return paperUse;
    }

    public void setPaperUse(String paperUse) {
        this.paperUse = paperUse;
    }

    public int getShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(int showAnswer) {
        this.showAnswer = showAnswer;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

}
