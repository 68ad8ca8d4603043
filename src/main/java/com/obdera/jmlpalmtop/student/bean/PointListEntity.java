/*
 * Plain holder of one point's ID, name and question count; errorNum stays as text, and
 * ErrorRecordAdapter parses it and skips non-integer values when summing a chapter.
 */
package com.obdera.jmlpalmtop.student.bean;

/**
 * 章节下的一个小节（错题所在的作业）：pointID 为作业 ID，errorNum 为其中的错题数
 */
public class PointListEntity {
    private String pointID;
    private String pointName;
    private String errorNum;

    public String getPointID() {
        return pointID;
    }

    public void setPointID(String pointID) {
        this.pointID = pointID;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(String errorNum) {
        this.errorNum = errorNum;
    }
}
