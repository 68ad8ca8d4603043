/*
 * Holds one lesson reminder: the lesson it belongs to (date, course, room, teacher, start time),
 * the reminder offset and clock time, an on/off flag and an update time. All values are plain
 * fields with accessors, with no checks or derived values; uid can be set but has no getter.
 */
package com.obdera.jmlpalmtop.syllabus.entity;

import java.io.Serializable;

/**
 * 上课提醒闹钟：time 为上课前多少分钟，clockTime 为提醒时刻 HH:mm，isopen 1 开 2 关
 */
public class ClockData implements Serializable {

    /**
     * id is an int, unlike the text ids in the other syllabus entities, and defaults to 0.
     */
    private int id;
    private String uid;
    /**
     * Kept as text, so nothing here checks the HH:mm form or keeps it in step with time and
     * startTime.
     */
    private String clockTime;
    private String updateTime;
    /**
     * Starts at 0, which is neither documented state, until setIsopen is called.
     */
    private int isopen;
    private String lessonDate;
    private String schoolCourseName;
    private String roomName;
    private String teachName;
    /**
     * An unset offset reads as 0 minutes, the same as an explicit zero.
     */
    private int time;
    private String startTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsopen() {
        return isopen;
    }

    public void setIsopen(int isopen) {
        this.isopen = isopen;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public String getSchoolCourseName() {
        return schoolCourseName;
    }

    public void setSchoolCourseName(String schoolCourseName) {
        this.schoolCourseName = schoolCourseName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTeachName() {
        return teachName;
    }

    public void setTeachName(String teachName) {
        this.teachName = teachName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
