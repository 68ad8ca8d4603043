/*
 * Holds one signed-in student's name, rank and user ID; compareTo orders students by rank rn
 * ascending, and isMine compares the stored user ID with the logged-in user's ID.
 */
package com.obdera.jmlpalmtop.sign.entity;

import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 一个已签到的学生：姓名、签到名次（rn，从 1 起）和用户 ID；按名次排序
 */
public class Student implements Comparable<Student> {
	private String fullname;
	private int rn;
	private String userID;

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public int getRn() {
		return rn;
	}

	public void setRn(int rn) {
		this.rn = rn;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	/** 是否为当前登录用户 */
	public boolean isMine() {
		return PageExtra.getUid().equals(userID);
	}

	/**
	 * Subtracting ranks gives the order: rn 2 against rn 5 yields -3, so rank 2 sorts first.
	 */
	@Override
	public int compareTo(Student another) {
		return rn - another.rn;
	}
}
