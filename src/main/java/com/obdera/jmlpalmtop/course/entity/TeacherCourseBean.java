/*
 * Carries one course a teacher teaches, with its school, department and classes, as a plain bean.
 * It is Serializable, so it can be passed around as one object.
 */
package com.obdera.jmlpalmtop.course.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 教师带班的一门课程：课程、所属学校与院系、带的班级（sign.entity.ClassBean）
 */
public class TeacherCourseBean implements Serializable {
	/**
	 * Fixed version id for Java serialization, so copies serialized earlier still match this class
	 * id.
	 */
	private static final long serialVersionUID = 1L;

	private String courseID;
	private String courseName;
	private String cwID;
	private String schoolCourseID;
	private String school;
	private String departName;
	/**
	 * A raw List, so the compiler does not check what elements it holds.
	 */
	private List classList;

	public String getCourseID() {
		return courseID;
	}

	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public void setSchoolCourseID(String schoolCourseID) {
		this.schoolCourseID = schoolCourseID;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public List getClassList() {
		return classList;
	}

	public void setClassList(List classList) {
		this.classList = classList;
	}
}
