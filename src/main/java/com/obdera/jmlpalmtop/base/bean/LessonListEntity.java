/*
 * One lesson record with public String fields only; attendStatus is compared as text, not as a
 * number.
 */
package com.obdera.jmlpalmtop.base.bean;

/**
 * 上课记录的一节课（服务器 lessonList 的一项）：日期、起止时间、课程、老师、教室，attendStatus "1" 出勤、"0" 缺勤
 */
public class LessonListEntity {

    public String lessonDate;
    public String startTime;
    public String endTime;
    public String courseName;
    public String teacherName;
    public String roomName;
    public String attendStatus;
}
