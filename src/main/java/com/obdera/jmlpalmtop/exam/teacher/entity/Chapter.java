/*
 * Holds one chapter as an id, a name, the PointData entries under it and a checked flag, all read
 * and written through plain accessors. toString prints every field and nests each point's own
 * toString through the list.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

import java.util.List;

public class Chapter {
    private String chapterID; //章id
    private String chapterName; //章名称
    /**
     * The setter and getter pass the same list reference without copying it, so changes to the
     * returned list change this chapter. The field is null until set.
     */
    private List<PointData> pointDatas;//章下对应的知识点
    private boolean isChecked;

    @Override
    public String toString() {
        return "Chapter{" +
                "chapterID='" + chapterID + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", pointDatas=" + pointDatas +
                ", isChecked=" + isChecked +
                '}';
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getChapterID() {
        return chapterID;
    }

    public void setChapterID(String chapterID) {
        this.chapterID = chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<PointData> getPointDatas() {
        return pointDatas;
    }

    public void setPointDatas(List<PointData> pointDatas) {
        this.pointDatas = pointDatas;
    }
}
