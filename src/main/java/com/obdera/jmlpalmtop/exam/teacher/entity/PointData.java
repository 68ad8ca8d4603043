/*
 * Holds one knowledge point: an id, a name, a question total kept as text, two integer counts and
 * a checked flag, all through plain accessors. toString lists every field.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

public class PointData {
    private String pointID;                   //知识点id

    private String pointName;                //知识点名称

    /**
     * Stored as a String, so no arithmetic or range check happens here, and nothing ties it to the
     * two counts below.
     */
    private String quesTotal;              //知识点习题数量

    /**
     * Both counts start at 0 and accept any int, including negatives. The class never checks that
     * they add up to quesTotal.
     */
    private int arrangedCount;

    private int noArrangedCount;

    private boolean isChecked;

    @Override
    public String toString() {
        return "PointData{" +
                "pointID='" + pointID + '\'' +
                ", pointName='" + pointName + '\'' +
                ", quesTotal='" + quesTotal + '\'' +
                ", arrangedCount=" + arrangedCount +
                ", noArrangedCount=" + noArrangedCount +
                ", isChecked=" + isChecked +
                '}';
    }

    public int getArrangedCount() {
        return arrangedCount;
    }

    public void setArrangedCount(int arrangedCount) {
        this.arrangedCount = arrangedCount;
    }

    public int getNoArrangedCount() {
        return noArrangedCount;
    }

    public void setNoArrangedCount(int noArrangedCount) {
        this.noArrangedCount = noArrangedCount;
    }


    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the assignment
     * would only change the parameter.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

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

    public String getQuesTotal() {
        return quesTotal;
    }

    public void setQuesTotal(String quesTotal) {
        this.quesTotal = quesTotal;
    }


}
