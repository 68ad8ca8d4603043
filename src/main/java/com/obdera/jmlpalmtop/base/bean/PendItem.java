/*
 * Serializable to-do entry that carries what is needed to open the item it points at: type,
 * titles, owning course and courseware, content IDs, dates and the exam time limit. Most fields
 * are private with getters only. teacherName alone has a setter, and theme and classList are
 * public.
 */
package com.obdera.jmlpalmtop.base.bean;

import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;

import java.io.Serializable;
import java.util.List;

/**
 * 待办的一项（PendItemAdapter）：所在课程/课件、标题、类型（老师：1 问答 2 备课 3 任务 4 考试 5 周报 6 直播；
 * 学生：1 作业 2 考试 3 任务 4 消息 5 直播）、对应内容的 ID，学生的截止时间，考试的时长
 */
public class PendItem implements Serializable {

    /**
     * The type code is a String. The same code means different things for teachers and students,
     * so read it together with the current user's role.
     */
    private String itemType;
    private String title;
    private String cwName;
    private String createTime;
    private String teacherName;
    /** 问答、任务、考试、作业、消息、直播各自的 ID */
    private String detailID;
    private String faqID;
    private String courseID;
    private String cwareID;
    private String cwID;
    private String isStuScanTask;
    private String content;
    /**
     * timeLimit is an int, so an entry without a limit in the JSON reads as 0.
     */
    private int timeLimit;
    private String startDate;
    private String closeDate;
    /** 作业、考试的名称 */
    public String theme;
    /** 老师的考试、备课所在的班级 */
    public List<ExamTeaObj.ClassListBean> classList;

    public String getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getCwName() {
        return cwName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * The only setter, which lets teacherName change after the object is built. The public fields
     * are the only other values that can change.
     */
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getDetailID() {
        return detailID;
    }

    public String getFaqID() {
        return faqID;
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

    public String getIsStuScanTask() {
        return isStuScanTask;
    }

    public String getContent() {
        return content;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getCloseDate() {
        return closeDate;
    }
}
