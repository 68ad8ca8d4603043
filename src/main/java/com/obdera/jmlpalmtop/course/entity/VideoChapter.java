/*
 * A serializable bean for one chapter entry of a courseware video list, holding courseware,
 * chapter and outer-chapter IDs, name, sort order, opening start time and a data type, all as
 * strings that are stored and returned unchanged.
 */
package com.obdera.jmlpalmtop.course.entity;

import java.io.Serializable;

/**
 * 课程视频列表章节数据
 */
public class VideoChapter implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/** 课件ID */
	private String cwareID;

	/** 节点ID */
	private String chapterID;

	/** 节点名称 */
	private String chapterName;

	/** 排序 */
	private String order;

	/** 外部节点 */
	private String outchapterID;

	/** 开启开始时间 */
	private String openStart;
	
	/**
	 * Not part of toString, so logged chapters that differ only in this value look identical.
	 */
	private String dataType;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getOpenStart() {
		return openStart;
	}

	public void setOpenStart(String openStart) {
		this.openStart = openStart;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOutchapterID() {
		return outchapterID;
	}

	public void setOutchapterID(String outchapterID) {
		this.outchapterID = outchapterID;
	}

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

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	@Override
	public String toString() {
		return "VideoChapter{cwareID='" + cwareID + "', chapterID='" + chapterID
				+ "', chapterName='" + chapterName + "', order='" + order
				+ "', outchapterID='" + outchapterID + "', openStart='" + openStart
				+ "'}";
	}

	/**
	 * Static accessor for the constant above; it carries no per-instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
