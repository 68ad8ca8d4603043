/*
 * Serializable value object pairing a user and a course with one question ID, a location
 * description and the user's answer, all as strings. Only getters and setters exist and nothing is
 * checked, so unset fields stay null.
 */
package com.obdera.jmlpalmtop.store.entity;

import java.io.Serializable;

public class StoreQuestion implements Serializable {
	
	/**
	 * Keeping this constant fixed lets instances serialized earlier still deserialize while the
	 * fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private String userID;
	private String courseID;
	private String questionID;
	private String locationDesc;
	private String userAnswer;
	
	public String getCourseID() {
		return courseID;
	}
	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
	public String getLocationDesc() {
		return locationDesc;
	}
	public void setLocationDesc(String locationDesc) {
		this.locationDesc = locationDesc;
	}
	public String getQuestionID() {
		return questionID;
	}
	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}
