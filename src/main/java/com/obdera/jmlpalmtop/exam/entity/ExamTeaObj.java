/*
 * Holds one exam a teacher has published: its status, its deadline, how many students joined out
 * of how many, and the classes it was sent to. Scalar fields have getters only. The class list
 * also has a setter.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 教师发布的一份试卷（我发布的考试列表的一行）
 * openStatus：0 草稿，1 未开始，2 进行中，3 已结束
 */
public class ExamTeaObj implements Serializable {

    private int paperID;
    private String paperName;
    /**
     * An unset value stays 0, which reads as draft.
     */
    private int openStatus;
    private String endTime;
    /**
     * Joined count, read together with totalCnt; for example 12 and 40 mean 12 of 40 students
     * joined.
     */
    private int joinCnt;
    private int totalCnt;
    private int isGrade;   //是否有待批阅的题
    private int isSave;    //是否已保存发布设置
    /**
     * Serializing this object works only if the runtime list can be serialized. Its elements can
     * be, because ClassListBean implements Serializable.
     */
    private List<ClassListBean> classList;

    public int getPaperID() {
        return paperID;
    }

    public String getPaperName() {
        return paperName;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getJoinCnt() {
        return joinCnt;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public int getIsGrade() {
        return isGrade;
    }

    public int getIsSave() {
        return isSave;
    }

    public List<ClassListBean> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassListBean> classList) {
        this.classList = classList;
    }

    /**
     * One target class of the exam. It is Serializable so the enclosing object's list can be
     * serialized with it.
     */
    public static class ClassListBean implements Serializable {
        private int classID;
        private String className;

        public int getClassID() {
            return classID;
        }

        public void setClassID(int classID) {
            this.classID = classID;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }
    }
}
