/*
 * Holds a courseware together with the papers it offers. Its six scalar fields parallel the
 * columns of the QZ_CW table in ExamDatabase. The two lists are not stored in that table and are
 * filled in separately.
 */
package com.obdera.jmlpalmtop.exam.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 带试卷的课件
 */
public class CwareForExam implements Serializable {

    /**
     * Fixed version number, so serialized objects stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String cwID;
    private String cwShowName;
    private String cwareClassName;
    private String eduSubjectID;
    private String userID;
    /**
     * Position number of this courseware. It is stored as an int, unlike the String IDs.
     */
    private int rownum;
    /**
     * Declared as a List. Serializing this object succeeds only if the runtime list and every
     * Paper in it can be serialized. Paper is Serializable.
     */
    private List<Paper> papers;
    /**
     * Holds untyped elements. Serializing this object throws NotSerializableException if any
     * element is not Serializable.
     */
    private ArrayList<Object> noPaperSystemCwares;

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getCwShowName() {
        return cwShowName;
    }

    public void setCwShowName(String cwShowName) {
        this.cwShowName = cwShowName;
    }

    public String getCwareClassName() {
        return cwareClassName;
    }

    public void setCwareClassName(String cwareClassName) {
        this.cwareClassName = cwareClassName;
    }

    public String getEduSubjectID() {
        return eduSubjectID;
    }

    public void setEduSubjectID(String eduSubjectID) {
        this.eduSubjectID = eduSubjectID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getRownum() {
        return rownum;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public List<Paper> getPapers() {
        return papers;
    }

    public void setPapers(List<Paper> papers) {
        this.papers = papers;
    }

    public ArrayList<Object> getNoPaperSystemCwares() {
        return noPaperSystemCwares;
    }

    public void setNoPaperSystemCwares(ArrayList<Object> noPaperSystemCwares) {
        this.noPaperSystemCwares = noPaperSystemCwares;
    }

}
