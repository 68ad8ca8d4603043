/*
 * Plain data holder for one chapter of a course: its ID and name, the course, courseware and site
 * course it belongs to, its list of PointListEntity items, and UI objects tied to it (a
 * ChapterListAdapter, a LinearLayout, a list of Views and a boolean flag). It has no logic. Each
 * member is a field with a getter and setter, so callers fill it through the setters and read it
 * back. Lists and views are stored as the reference given, with no checks.
 */
package com.obdera.jmlpalmtop.student.bean;

import android.view.View;
import android.widget.LinearLayout;

import com.obdera.jmlpalmtop.student.adapter.ChapterListAdapter;

import java.util.List;

public class ChapterListEntity {
    private String chapterID;//：章节编号；
    private String chapterName;//：章节名称；

    private String courseID;//章节所属课程ID
    private String cwID;
    private String siteCourseID;
    private String siteCwName;
    /**
     * View objects kept alongside the point data; because the setter stores the caller's list
     * reference, later changes the caller makes to that list show up here.
     */
    private List<View> pointViewList;
    /**
     * Starts false for every new instance; only setLl_layout changes it.
     */
    private boolean ll_layout=false;

    public ChapterListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ChapterListAdapter adapter) {
        this.adapter = adapter;
    }

    private ChapterListAdapter adapter;


    public String getCourseID() {
        return courseID;
    }

    public void setCourseID(String courseID) {
        this.courseID = courseID;
    }

    public String getCwID() {
        return cwID;
    }

    public void setCwID(String cwID) {
        this.cwID = cwID;
    }

    public String getSiteCourseID() {
        return siteCourseID;
    }

    public void setSiteCourseID(String siteCourseID) {
        this.siteCourseID = siteCourseID;
    }

    public String getSiteCwName() {
        return siteCwName;
    }

    public void setSiteCwName(String siteCwName) {
        this.siteCwName = siteCwName;
    }

    public List<View> getPointViewList() {
        return pointViewList;
    }

    public void setPointViewList(List<View> pointViewList) {
        this.pointViewList = pointViewList;
    }

    public boolean isLl_layout() {
        return ll_layout;
    }

    public void setLl_layout(boolean ll_layout) {
        this.ll_layout = ll_layout;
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

    /**
     * Has no access modifier, so classes in this package can read and write it directly as well as
     * through its getter and setter.
     */
    LinearLayout linearLayout;

    private List<PointListEntity> pointList;

    public List<PointListEntity> getPointList() {
        return pointList;
    }

    public void setPointList(List<PointListEntity> pointList) {
        this.pointList = pointList;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }
}
