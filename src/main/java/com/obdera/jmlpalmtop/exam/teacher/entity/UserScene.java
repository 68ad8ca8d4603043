/*
 * Holds one teacher-defined scene as seven String fields with plain accessors. Java serialization
 * support lets it be passed or stored in serialized form.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

import java.io.Serializable;

/**
 * 教师自定义情景
 */
public class UserScene implements Serializable {

	/**
	 * Kept fixed so that serialized data is matched by this value rather than by a computed one.
	 * Changing it makes objects serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String handleNameStr; // 操作名称的拼装名称

	/**
	 * Held as a String like totalNum below; the class does no parsing or arithmetic on either.
	 */
	private String joinNum;

	private String cwID;       //课件id

	private String pushStatus; // 推送状态

	private String sceneTeachID; // 情景练习id

	private String sceneTeachName; // 情景练习名称

	private String totalNum;

	public UserScene(){}

	public String getHandleNameStr() {
		return handleNameStr;
	}

	public void setHandleNameStr(String handleNameStr) {
		this.handleNameStr = handleNameStr;
	}

	public String getJoinNum() {
		return joinNum;
	}

	public void setJoinNum(String joinNum) {
		this.joinNum = joinNum;
	}

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getPushStatus() {
		return pushStatus;
	}

	public void setPushStatus(String pushStatus) {
		this.pushStatus = pushStatus;
	}

	public String getSceneTeachID() {
		return sceneTeachID;
	}

	public void setSceneTeachID(String sceneTeachID) {
		this.sceneTeachID = sceneTeachID;
	}

	public String getSceneTeachName() {
		return sceneTeachName;
	}

	public void setSceneTeachName(String sceneTeachName) {
		this.sceneTeachName = sceneTeachName;
	}

	public String getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}

}
