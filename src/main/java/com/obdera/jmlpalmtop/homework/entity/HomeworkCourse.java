/*
 * Serializable bean for one course row in the homework section. Unlike Homework, its masterDegree
 * is returned exactly as stored, with no percent stripping and no default.
 */
package com.obdera.jmlpalmtop.homework.entity;

import java.io.Serializable;

/**
 * 作业课程
 */
public class HomeworkCourse implements Serializable {

	private static final long serialVersionUID = 3448061503121469510L;

	private String cwID;
	private String cwName;
	/**
	 * Held as an int while cwID is a String. An unset cwareID reads as 0 rather than null.
	 */
	private int cwareID;
	private String masterDegree;

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getCwName() {
		return cwName;
	}

	public void setCwName(String cwName) {
		this.cwName = cwName;
	}

	public int getCwareID() {
		return cwareID;
	}

	public void setCwareID(int cwareID) {
		this.cwareID = cwareID;
	}

	public String getMasterDegree() {
		return masterDegree;
	}

	public void setMasterDegree(String masterDegree) {
		this.masterDegree = masterDegree;
	}

}
