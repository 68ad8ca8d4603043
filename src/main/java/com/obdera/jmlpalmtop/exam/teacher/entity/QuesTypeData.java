/*
 * Holds one question type's id and name with a checked flag that defaults to false. The class has
 * no toString override, so printing it gives the default Object form.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

public class QuesTypeData {
    private String quesTypeID;//类型的id
    private String quesTypeName;//类型名称
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getQuesTypeID() {
        return quesTypeID;
    }

    public void setQuesTypeID(String quesTypeID) {
        this.quesTypeID = quesTypeID;
    }

    public String getQuesTypeName() {
        return quesTypeName;
    }

    public void setQuesTypeName(String quesTypeName) {
        this.quesTypeName = quesTypeName;
    }
}
