/*
 * Plain serializable holder of five string fields for one favorited course. StoreActivity reads
 * the course ID, site course name and site course ID from it to build the intent that opens
 * question practice. Setters store values as given, so any field may be null.
 */
package com.obdera.jmlpalmtop.store.entity;

import java.io.Serializable;

public class StoreCourse implements Serializable {
	
	/**
	 * Keeping this constant fixed lets instances serialized earlier still deserialize while the
	 * field set stays the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String  cwID;
	private String  siteCwName; //网站课程名
	private String  courseID;	//课程ID
	private String 	siteCourseID;	//网站课程ID
	private String storeNum;
	
	
	
	public String getStoreNum() {
		return storeNum;
	}
	
	public void setStoreNum(String storeNum) {
		this.storeNum = storeNum;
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
	public String getCwID() {
		return cwID;
	}
	public void setCwID(String cwID) {
		this.cwID = cwID;
	}
	public String getCourseID() {
		return courseID;
	}
	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
}
