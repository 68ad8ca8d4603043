/*
 * Serializable bean for one homework entry, holding its IDs, name, close date, question flag and
 * count, and a mastery value. Equality and hashing use only workID, so entries with the same
 * workID but different names count as one key in a HashSet or HashMap. Reading masterDegree
 * through its getter can rewrite the stored field, so toString may print a different value before
 * and after that getter is first called.
 */
package com.obdera.jmlpalmtop.homework.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 作业对象
 */
public class Homework implements Serializable {

	/**
	 * May arrive with a trailing percent sign, for example "85%". The getter strips it on read but
	 * leaves the stored text as it was.
	 */
	private String masterDegree;

	private int classID;
	private int chapterID;

	private String workName;
	private String cwID;
	private int workID;
	private String closeDate;
	private int queFlag;
	private int questionNum;

	/**
	 * A null or empty value is replaced by "-1%" and stored, so later reads and toString both see
	 * it. The result is the text before the first '%'. For example, "85%" gives "85", an empty
	 * value gives "-1", and "70" without a sign is returned unchanged.
	 */
	public String getMasterDegree() {
		try {
			if (TextUtils.isEmpty(masterDegree)) {
				masterDegree = "-1" + "%";
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			masterDegree = "-1" + "%";
		}
		if (masterDegree.contains("%")) {
			return masterDegree.split("%")[0];
		}
		return masterDegree;
	}

	public void setMasterDegree(String masterDegree) {
		this.masterDegree = masterDegree;
	}

	public int getClassID() {
		return classID;
	}

	public void setClassID(int classID) {
		this.classID = classID;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public int getWorkID() {
		return workID;
	}

	public void setWorkID(int workID) {
		this.workID = workID;
	}

	public String getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(String closeDate) {
		this.closeDate = closeDate;
	}

	public int getQueFlag() {
		return queFlag;
	}

	public void setQueFlag(int queFlag) {
		this.queFlag = queFlag;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	@Override
	public String toString() {
		return "Homework [masterDegree=" + masterDegree + ", classID="
				+ classID + ", chapterID=" + chapterID + ", workName="
				+ workName + ", cwID=" + cwID + ", workID=" + workID
				+ ", closeDate=" + closeDate + ", queFlag=" + queFlag
				+ ", questionNum=" + questionNum + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only workID feeds the hash, which keeps hashCode consistent with equals. Changing workID
		// while the object sits in a hashed collection would make it unfindable.
		result = prime * result + workID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses exact class comparison rather than instanceof, so an instance of a subclass never
		// equals a plain Homework, even with the same workID.
		if (getClass() != obj.getClass())
			return false;
		Homework other = (Homework) obj;
		if (workID != other.workID)
			return false;
		return true;
	}

}
