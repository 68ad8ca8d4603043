/*
 * Lecture entry that extends CourseWare2 with playback and exam data. It holds the play URL,
 * progress text, length, last position, update time, chapter list, paper info and button list,
 * plus UI flags for checked, last-played and already-played state. Accessors store and return
 * values as given, and the list setters keep the caller's list itself, so later changes to that
 * list show through the getters. getChapterID and setChapterID are overridden to use this class's
 * own chapterID field. toString prints the fields declared here except dataType.
 */
package com.obdera.jmlpalmtop.course.entity;

import com.obdera.classroom.cwarepackage.CourseWare2;
import com.obdera.jmlpalmtop.exam.entity.BtnTwoObj;
import com.obdera.jmlpalmtop.exam.entity.PaperInfoMapObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 节 Lecture 课程讲次
 */
public class Video extends CourseWare2 {

	private static final long serialVersionUID = 1L;
	/**
	 * Not included in toString.
	 */
	private String dataType;
	//播放进度
	private String learnProgress = "0";
	//播放时长
	private int length;
	//更新时间
	private String updateTime;
	/**
	 * Null until setVideoChapters is called. toString prints each element through that element's
	 * own toString.
	 */
	private ArrayList<VideoChapter> videoChapters;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Declared above the timebaseTrack field, which Java allows for fields.
	 */
	public String getTimebaseTrack() {
		return timebaseTrack;
	}

	public void setTimebaseTrack(String timebaseTrack) {
		this.timebaseTrack = timebaseTrack;
	}

	//播放地址
	private String playUrl;
	//试卷信息
	public PaperInfoMapObj paperInfoMap;

	private List<BtnTwoObj> btnList;
	private boolean isChecked;
	//播放最后位置
	private int lastPosition;

	private String chapterID;

	/** 标示是否为上一次播放视频 */
	private boolean isLastPlay;
	/** 标示是否为播放过的视频 */
	private boolean hasPlay = false;


	private String videoOrder;


	private String videoType;
	//时间轴播放
	private String timebaseTrack;

	private String paperViewID;

	public String getLearnProgress() {
		return learnProgress;
	}

	public void setLearnProgress(String learnProgress) {
		this.learnProgress = learnProgress;
	}

	public ArrayList<VideoChapter> getVideoChapters() {
		return videoChapters;
	}

	public void setVideoChapters(ArrayList<VideoChapter> videoChapters) {
		this.videoChapters = videoChapters;
	}

	/**
	 * Reads this class's chapterID field, and setChapterID below writes the same field.
	 */
	@Override
	public String getChapterID() {
		return chapterID;
	}

	@Override
	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}


	public String getVideoOrder() {
		return videoOrder;
	}

	public void setVideoOrder(String videoOrder) {
		this.videoOrder = videoOrder;
	}

	public boolean isLastPlay() {
		return isLastPlay;
	}

	public boolean isHasPlay() {
		return hasPlay;
	}

	public void setHasPlay(boolean hasPlay) {
		this.hasPlay = hasPlay;
	}

	/**
	 * Setter for isLastPlay, named without the "is" prefix to pair with the isLastPlay getter.
	 */
	public void setLastPlay(boolean isLastPlay) {
		this.isLastPlay = isLastPlay;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getPaperViewID() {
		return paperViewID;
	}

	public void setPaperViewID(String paperViewID) {
		this.paperViewID = paperViewID;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public List<BtnTwoObj> getBtnList() {
		return btnList;
	}

	/**
	 * Stores the given list reference without copying it.
	 */
	public void setBtnList(List<BtnTwoObj> btnList) {
		this.btnList = btnList;
	}

	/**
	 * paperInfoMap is also a public field, so it can be changed without this setter.
	 */
	public PaperInfoMapObj getPaperInfoMap() {
		return paperInfoMap;
	}

	public void setPaperInfoMap(PaperInfoMapObj paperInfoMap) {
		this.paperInfoMap = paperInfoMap;
	}

	@Override
	public String toString() {
		return "Video{" +
				"lastPosition=" + lastPosition +
				", learnProgress='" + learnProgress + '\'' +
				", updateTime='" + updateTime + '\'' +
				", length=" + length +
				", playUrl='" + playUrl + '\'' +
				", videoChapters=" + videoChapters +
				", paperInfoMap=" + paperInfoMap +
				", btnList=" + btnList +
				", chapterID='" + chapterID + '\'' +
				", isChecked=" + isChecked +
				", isLastPlay=" + isLastPlay +
				", hasPlay=" + hasPlay +
				", videoOrder='" + videoOrder + '\'' +
				", videoType='" + videoType + '\'' +
				", timebaseTrack='" + timebaseTrack + '\'' +
				", paperViewID='" + paperViewID + '\'' +
				'}';
	}

	/**
	 * Both static methods return the same constant, 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
