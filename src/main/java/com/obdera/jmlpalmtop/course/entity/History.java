/*
 * Serializable record of one listening-history entry. It holds course, courseware, chapter and
 * section names together with the date, progress, IDs, video length and courseware URL. Every
 * field is a String, and the accessors store and return values unchanged. No serialVersionUID is
 * declared, so Java derives one from the class structure; adding or removing fields changes it and
 * stops earlier serialized instances from being read back.
 */
package com.obdera.jmlpalmtop.course.entity;

import java.io.Serializable;

/**
 * 听课记录实体
 */
public class History implements Serializable{

	private String courseName;//课程名
	private String cwareName;//课件名
	private String chapterName;//章名
	private String videoName;//节名
	private String time;//听课日期
	/**
	 * Kept as text, so callers must parse it if they need a number.
	 */
	private String progress;//听课进度
	private String cwareID;//课件ID
	private String videoID;//视频ID
	/**
	 * Also text rather than a number, unlike the int length in Video.
	 */
	private String length;//视频长度
	private String cwID;
	private String cwareUrl;//课件URL

	public String getCwareID() {
		return cwareID;
	}

	public void setCwareID(String cwareID) {
		this.cwareID = cwareID;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	/**
	 * Lists all eleven fields in declaration order, and unset ones appear as 'null'.
	 */
	@Override
	public String toString() {
		return "History{" +
				"courseName='" + courseName + '\'' +
				", cwareName='" + cwareName + '\'' +
				", chapterName='" + chapterName + '\'' +
				", videoName='" + videoName + '\'' +
				", time='" + time + '\'' +
				", progress='" + progress + '\'' +
				", cwareID='" + cwareID + '\'' +
				", videoID='" + videoID + '\'' +
				", length='" + length + '\'' +
				", cwID='" + cwID + '\'' +
				", cwareUrl='" + cwareUrl + '\'' +
				'}';
	}
}
