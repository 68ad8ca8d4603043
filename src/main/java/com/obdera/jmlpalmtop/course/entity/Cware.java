/*
 * Serializable data holder for one courseware item: identifiers, display names, play and image
 * addresses, open and download flags, expiry date, progress and ordering. Several fields have two
 * accessor pairs under different spellings (setSID/setSid, setCwID/setCwid, setCwareID/setCwareid,
 * getMobileOpen/getMoblieOpen) that read or write the same field, so a value set through one
 * spelling is returned by the other. Every setter assigns its argument directly without checks or
 * conversion, and toString prints every field for logging.
 */
package com.obdera.jmlpalmtop.course.entity;

import java.io.Serializable;

/**
 * CourseWare
 */
public class Cware implements Serializable{

	/**
	 * Fixed at 1. Serialized instances stay readable only while this value is unchanged; changing
	 * it makes older serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by getSID/setSID and getSid/setSid.
	 */
	private String sid;
	private String boardID;
	/**
	 * Shared by getCwID/setCwID and getCwid/setCwid.
	 */
	private String cwid;
	//课件编号
	private String cwareid;
	//课件名称
	private String cwareName;
	//播放地址
	private String cwareUrl;
	//手机打开状态
	private String moblieOpen="0";
	//课程名称
	private String className;
	//年级
	private String yearName;
	//课件类型
	private String cwareClassID;
	//老师名字
	private String teacherName;
	//图片地址
	private String cwareImg;
	//课程编号
	private String siteCourseid;
	/**
	 * Stored as given, with no range or meaning enforced here.
	 */
	private int downloadOpen;
	//到期时间
	private String enddate;
	/**
	 * A double, unlike the String progress in History and learnProgress in Video, so values must
	 * be converted when moving between these types.
	 */
	private double progress;
	//专项开通状态
	private int specialFlag;
	/**
	 * Explicitly 0, which matches Java's default for an unset int.
	 */
	private int classOrder=0;
	//科目
	private String eduSubjectName;
	//课程Id
	private String courseID;

	public String getBoardID() {
		return boardID;
	}

	public void setBoardID(String boardID) {
		this.boardID = boardID;
	}

	public int getClassOrder() {
		return classOrder;
	}

	public void setClassOrder(int classOrder) {
		this.classOrder = classOrder;
	}


	public String getSiteCourseid() {
		return siteCourseid;
	}


	public void setSiteCourseid(String siteCourseid) {
		this.siteCourseid = siteCourseid;
	}


	public String getClassName() {
		return className;
	}


	public void setClassName(String className) {
		this.className = className;
	}


	public String getYearName() {
		return yearName;
	}


	public void setYearName(String yearName) {
		this.yearName = yearName;
	}


	public String getTeacherName() {
		return teacherName;
	}


	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}


	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	/**
	 * The only setter for moblieOpen. Both getMobileOpen and getMoblieOpen return what it stores,
	 * starting from the default "0".
	 */
	public void setMoblieOpen(String moblieOpen) {
		this.moblieOpen = moblieOpen;
	}

	public String getMobileOpen() {
		return moblieOpen;
	}

	/**
	 * Writes the same field as setSid below.
	 */
	public void setSID(String sid) {
		this.sid = sid;
	}

	public String getSID() {
		return sid;
	}

	/**
	 * Writes the same field as setCwid below.
	 */
	public void setCwID(String cwid) {
		this.cwid = cwid;
	}

	public String getCwID() {
		return cwid;
	}

	/**
	 * Writes the same field as setCwareid below. cwareid is a separate field from cwid.
	 */
	public void setCwareID(String cwareid) {
		this.cwareid = cwareid;
	}

	public String getCwareID() {
		return cwareid;
	}

	public String getCwareImg() {
		return cwareImg;
	}

	public void setCwareImg(String cwareImg) {
		this.cwareImg = cwareImg;
	}

	public String getCwareClassID() {
		return cwareClassID;
	}

	public void setCwareClassID(String cwareClassID) {
		this.cwareClassID = cwareClassID;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public int getDownloadOpen() {
		return downloadOpen;
	}

	public void setDownloadOpen(int downloadOpen) {
		this.downloadOpen = downloadOpen;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public int getSpecialFlag() {
		return specialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getCwid() {
		return cwid;
	}

	public void setCwid(String cwid) {
		this.cwid = cwid;
	}

	public String getCwareid() {
		return cwareid;
	}

	public void setCwareid(String cwareid) {
		this.cwareid = cwareid;
	}

	public String getMoblieOpen() {
		return moblieOpen;
	}

	public String getEduSubjectName() {
		return eduSubjectName;
	}

	public void setEduSubjectName(String eduSubjectName) {
		this.eduSubjectName = eduSubjectName;
	}

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	/**
	 * Unset fields print as the text null inside quotes, e.g. sid='null', so an unset value looks
	 * the same as the literal string "null".
	 */
	@Override
	public String toString() {
		return "Cware{" +
				"sid='" + sid + '\'' +
				", cwid='" + cwid + '\'' +
				", boardID='" + boardID + '\'' +
				", cwareid='" + cwareid + '\'' +
				", cwareName='" + cwareName + '\'' +
				", cwareUrl='" + cwareUrl + '\'' +
				", moblieOpen='" + moblieOpen + '\'' +
				", className='" + className + '\'' +
				", yearName='" + yearName + '\'' +
				", cwareClassID='" + cwareClassID + '\'' +
				", teacherName='" + teacherName + '\'' +
				", cwareImg='" + cwareImg + '\'' +
				", siteCourseid='" + siteCourseid + '\'' +
				", downloadOpen=" + downloadOpen +
				", enddate='" + enddate + '\'' +
				", progress=" + progress +
				", specialFlag=" + specialFlag +
				", classOrder=" + classOrder +
				", eduSubjectName='" + eduSubjectName + '\'' +
				", courseID='" + courseID + '\'' +
				'}';
	}

	/**
	 * Returns the same constant as the private serialVersionUID field, 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
