/*
 * One selectable course with public ID fields and a private select flag. The flag starts false and
 * changes only through setSelect.
 */
package com.obdera.jmlpalmtop.base.bean;

/**
 * 发通知时可选的一门课（服务器 courseList 的一项）；select 为本地的选中状态
 */
public class CourseAndClasBen {

    /**
     * courseID has no getter, so callers read the public field directly.
     */
    public String courseID;
    public String courseName;
    public String cwareID;
    private boolean select;

    public String getCourseName() {
        return courseName;
    }

    public String getCwareID() {
        return cwareID;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
