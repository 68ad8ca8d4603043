/*
 * Holds one day's schedule as parsed by Gson in SchedulePresenter.fetchSchedule, which passes it
 * on only when code is "1". The field names must match the response keys for Gson to fill them,
 * and an absent key leaves its field null. The getters return the fields unchanged, and the fields
 * stay public as well.
 */
package com.obdera.jmlpalmtop.ts.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 上课列表（某天的课表）：code 为 "1" 时 classScheduleInfoList 为当天的课。
 * 课的 lessonStatus："0" 已下课，"1" 正在上课，"2" 未开始
 */
public class TeaGoLessonListBean implements Serializable {

    public String code;
    public String msg;
    /**
     * Null when the response has no such key.
     */
    public List<ClassScheduleInfo> classScheduleInfoList;

    public static class ClassScheduleInfo implements Serializable {
        public String lessonID;
        /**
         * lessonNo and the class list have no getters and are read directly.
         */
        public String lessonNo;
        public String lessonDate;
        public String startTime;
        public String endTime;
        public String lessonStatus;
        public String lessonTitle;
        public String prepareID;
        public String courseID;
        public String cwareID;
        public String cwID;
        public String schoolCourseID;
        public String schoolCourseName;
        public String teachName;
        public String roomName;
        /**
         * The classes attending this lesson; null when the response omits it.
         */
        public List<ClassInfo> classList;

        public String getLessonID() {
            return lessonID;
        }

        public String getLessonDate() {
            return lessonDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLessonStatus() {
            return lessonStatus;
        }

        public String getLessonTitle() {
            return lessonTitle;
        }

        public String getPrepareID() {
            return prepareID;
        }

        public String getCourseID() {
            return courseID;
        }

        public String getCwareID() {
            return cwareID;
        }

        public String getCwID() {
            return cwID;
        }

        public String getSchoolCourseID() {
            return schoolCourseID;
        }

        public String getSchoolCourseName() {
            return schoolCourseName;
        }

        public String getTeachName() {
            return teachName;
        }

        public String getRoomName() {
            return roomName;
        }
    }

    /** 上这节课的班级 */
    public static class ClassInfo implements Serializable {
        public String classID;
        public String className;
    }
}
