/*
 * Serializable bean that carries the context for one homework question: course and site course
 * IDs, chapter IDs and name, teacher name, a cache key, and whether answers should be shown. It
 * has only plain accessors, so fields never set read back as null, or as false for the flag.
 */
package com.obdera.jmlpalmtop.homework.entity;

import java.io.Serializable;

/**
 * 作业问题
 */
public class HomeworkQuestion implements Serializable {

	/**
	 * The fixed serialVersionUID keeps stored or passed instances readable across rebuilds while
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 7731170136296479648L;
	private String courseID;
	private String siteCourseID;
	private String cacheKey;
	private String cwID;
	private String teacherName;
	private String outChapterID;
	/**
	 * Its accessors are named isShowAnswer and setShowAnswer, so bean-style tools see a boolean
	 * property called showAnswer. It defaults to false until set.
	 */
	private boolean isShowAnswer;

	public boolean isShowAnswer() {
		return isShowAnswer;
	}

	public void setShowAnswer(boolean isShowAnswer) {
		this.isShowAnswer = isShowAnswer;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getSiteCourseID() {
		return siteCourseID;
	}

	public void setSiteCourseID(String siteCourseID) {
		this.siteCourseID = siteCourseID;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	/**
	 * Declared between methods but part of the serialized state like the other instance fields.
	 */
	private String chapterID;

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	private String chapterName;

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getOutChapterID() {
		return outChapterID;
	}

	public void setOutChapterID(String outChapterID) {
		this.outChapterID = outChapterID;
	}

	/**
	 * Being static, this is not an instance bean property. It only exposes the fixed serialization
	 * version.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
