/*
 * Serializable value object for one scheduled lesson: every field, counts, dates and yes/no flags
 * included, is a String with a plain getter and setter, and nothing is checked or converted here,
 * so callers parse numbers and compare flag strings themselves.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

public class Lesson implements Serializable {

    private String LessonID;//LessonID

    private String LessonIndex;//排课流水号

    private String LessonNum;//课程第n次课

    private String LessonTitle;//课程标题 例：第2讲：短笔法

    private String date;//上课日期

    /**
     * Stored as text, so test it with "1".equals(isNowWeek), which also copes with a null value.
     */
    private String isNowWeek;//1：代表上课时间是当前星期 否则不是

    private String isPrepare;//是否有老师布置作业

    private String prepareID;//如果有老师布置作业，prepareID为作业ID

    /**
     * Day number kept as a string, for example "3" for Wednesday; Integer.parseInt is needed
     * before any arithmetic.
     */
    private String week;//上课时间是周几 1：周一 7：周日

    private String className;//班级名称

    private String startTime;//上课开始时间 例：10：00

    private String stepsNum;//步骤数

    private String isOver;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPrepareID() {
        return prepareID;
    }

    public void setPrepareID(String prepareID) {
        this.prepareID = prepareID;
    }

    public String getIsOver() {
        return isOver;
    }

    public void setIsOver(String isOver) {
        this.isOver = isOver;
    }

    public String getLessonID() {
        return LessonID;
    }

    /**
     * The field starts with a capital letter, so the lowercase parameter does not shadow it and
     * the assignment needs no this; the other capitalized fields follow the same pattern.
     */
    public void setLessonID(String lessonID) {
        LessonID = lessonID;
    }


    public String getLessonIndex() {
        return LessonIndex;
    }

    public void setLessonIndex(String lessonIndex) {
        LessonIndex = lessonIndex;
    }

    public String getLessonNum() {
        return LessonNum;
    }

    public void setLessonNum(String lessonNum) {
        LessonNum = lessonNum;
    }

    public String getLessonTitle() {
        return LessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        LessonTitle = lessonTitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsNowWeek() {
        return isNowWeek;
    }

    public void setIsNowWeek(String isNowWeek) {
        this.isNowWeek = isNowWeek;
    }

    public String getIsPrepare() {
        return isPrepare;
    }

    public void setIsPrepare(String isPrepare) {
        this.isPrepare = isPrepare;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStepsNum() {
        return stepsNum;
    }

    public void setStepsNum(String stepsNum) {
        this.stepsNum = stepsNum;
    }
}
