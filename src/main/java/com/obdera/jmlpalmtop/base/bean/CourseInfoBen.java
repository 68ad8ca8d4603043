package com.obdera.jmlpalmtop.base.bean;

import java.io.Serializable;

/**
 * 一门课的学习进度与排名（PositionFragment 显示，点"详情"随 TeaCourseProcessActivity 带过去）
 */
public class CourseInfoBen implements Serializable {

    /** 进度，百分数 */
    public String progress;
    /** 排名 */
    public String ranking;
}
