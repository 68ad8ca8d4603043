/*
 * Serializable bean for one chapter in a homework listing, with every field held as a String. It
 * has no behaviour beyond getters and setters, so any numeric comparison or sorting on order,
 * chapterOrder or the IDs must parse them first.
 */
package com.obdera.jmlpalmtop.homework.entity;

import java.io.Serializable;

/**
 * 作业章节
 */
public class HomeworkChapter implements Serializable {

	/**
	 * A fixed serialVersionUID lets previously serialized instances still deserialize after
	 * recompiling, as long as the field types stay compatible.
	 */
	private static final long serialVersionUID = 9026294578721579142L;
	private String chapterID;
	private String chapterName;
	/**
	 * Two separate ordering fields exist, order and chapterOrder. Each is set and read on its own,
	 * and nothing here keeps them in step.
	 */
	private String order;
	private String outchapterID;
	private String cwareID;
	private String innerCwareID;
	private String chapterOrder;
	/**
	 * Stored exactly as given, with no parsing or defaulting, so a caller gets null if it was
	 * never set.
	 */
	private String openStart;

	public String getOpenStart() {
		return openStart;
	}

	public void setOpenStart(String openStart) {
		this.openStart = openStart;
	}

	public String getChapterOrder() {
		return chapterOrder;
	}

	public void setChapterOrder(String chapterOrder) {
		this.chapterOrder = chapterOrder;
	}

	public String getInnerCwareID() {
		return innerCwareID;
	}

	public void setInnerCwareID(String innerCwareID) {
		this.innerCwareID = innerCwareID;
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

}
