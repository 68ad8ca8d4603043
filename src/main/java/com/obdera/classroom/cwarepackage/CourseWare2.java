/*
 * Holds one video of a courseware as a download task: identifiers, six possible source addresses,
 * size, media type and progress. DownloadUrlUtil and DownloadPathHelper read the address fields to
 * choose what to fetch; the getters and setters only store and return values.
 */
package com.obdera.classroom.cwarepackage;

import com.obdera.download.down.DownloadTask;

/**
 * 课件里的一个视频（讲次）：所属课件、视频地址（普通、高清、音频及其zip包）、文件大小、媒体类型、下载进度，
 * 以及下载时带上的学校、站点和用户。下载相关的地址、目录、状态在 DownloadTask 里。
 */
public class CourseWare2 extends DownloadTask {

	/**
	 * Keep this value fixed so that tasks serialized earlier can still be read back.
	 */
	private static final long serialVersionUID = 1L;

	private String cwareID; // 课件id
	private String chapterID; // 章节id
	private String videoID; // 视频id
	private String videoName; // 视频名称
	/**
	 * Addresses come in plain and zip pairs. A zip address is preferred only when the zip setting
	 * is on, and each pair falls back to whichever of the two is non-empty.
	 */
	private String videoUrl; // 普通视频地址
	private String videoHDUrl; // 高清视频地址
	/**
	 * A non-empty audioUrl or zipAudioUrl is what allows DownloadPathHelper to pick audio.
	 */
	private String audioUrl; // 音频地址
	private String zipVideoUrl; // 普通视频zip包地址
	private String zipVideoHDUrl; // 高清视频zip包地址
	private String zipAudioUrl; // 音频zip包地址
	/**
	 * An int holds at most 2147483647 bytes.
	 */
	private int fileSize; // 文件总大小（字节）
	/**
	 * DownloadUrlUtil treats 1 as audio; DownloadPathHelper.getMediaType produces 0 or 1.
	 */
	private int mediaType; // 媒体类型
	/**
	 * Nothing in this class limits the value to 0 through 100.
	 */
	private int percent; // 已下载百分比
	private boolean specialSubject; // 是否专题课件
	private String schoolID; // 学校id
	private String siteID; // 站点id
	private String uid; // 用户id

	public String getCwareID() {
		return cwareID;
	}

	public void setCwareID(String cwareID) {
		this.cwareID = cwareID;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getVideoID() {
		return videoID;
	}

	public void setVideoID(String videoID) {
		this.videoID = videoID;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoHDUrl() {
		return videoHDUrl;
	}

	public void setVideoHDUrl(String videoHDUrl) {
		this.videoHDUrl = videoHDUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getZipVideoUrl() {
		return zipVideoUrl;
	}

	public void setZipVideoUrl(String zipVideoUrl) {
		this.zipVideoUrl = zipVideoUrl;
	}

	public String getZipVideoHDUrl() {
		return zipVideoHDUrl;
	}

	public void setZipVideoHDUrl(String zipVideoHDUrl) {
		this.zipVideoHDUrl = zipVideoHDUrl;
	}

	public String getZipAudioUrl() {
		return zipAudioUrl;
	}

	public void setZipAudioUrl(String zipAudioUrl) {
		this.zipAudioUrl = zipAudioUrl;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public boolean isSpecialSubject() {
		return specialSubject;
	}

	public void setSpecialSubject(boolean specialSubject) {
		this.specialSubject = specialSubject;
	}

	public String getSchoolID() {
		return schoolID;
	}

	public void setSchoolID(String schoolID) {
		this.schoolID = schoolID;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
