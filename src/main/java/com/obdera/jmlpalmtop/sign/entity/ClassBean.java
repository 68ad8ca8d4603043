/*
 * Serializable holder of one class's ID and name, read and written through plain getters and
 * setters; serialVersionUID is fixed at 1L.
 */
package com.obdera.jmlpalmtop.sign.entity;

import java.io.Serializable;

/**
 * 一个班级：编号和名称
 */
public class ClassBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String classID;
	private String className;

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
