/*
 * Cached snapshot of an answering session: the index and elapsed time at the moment of leaving, a
 * timestamp, the answer mode, the question total, and the questions and answers gathered so far,
 * each map keyed by id. It is stored through Java serialization, so every value placed in
 * homeWorkQues and each UserAnswer must also be serializable for a write to succeed.
 */
package com.obdera.jmlpalmtop.exam.newexam.data.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * 缓存历史对象
 */
public class RecordHistoryBean implements Serializable {

	/** 试卷集合(试卷ID作为key) */
	private HashMap<String, Object> homeWorkQues;
	/** 离开时的下标位置 */
	private int leaveIndex;
	/** 离开时已用时间 */
	private int leaveUseTime;
	/** 当前时间 */
	private Date nowDate;
	/** 答题类型 */
	private int recordCmd;
	/** 总题数 */
	private int totalQuesCount;
	/** 答题结果集合(问题ID作为key) */
	private HashMap<String, UserAnswer> userAnswerHashMap;
	/** 答题器结果数量 */
	private int userAnswerSize;

	/**
	 * No serialVersionUID is declared, so Java derives one from the class's shape; changing the
	 * fields can make instances stored earlier unreadable.
	 */
	public RecordHistoryBean() {
		super();
	}

	public HashMap<String, Object> getHomeWorkQues() {
		return homeWorkQues;
	}

	public void setHomeWorkQues(HashMap<String, Object> homeWorkQues) {
		this.homeWorkQues = homeWorkQues;
	}

	public int getLeaveIndex() {
		return leaveIndex;
	}

	public void setLeaveIndex(int leaveIndex) {
		this.leaveIndex = leaveIndex;
	}

	public int getLeaveUseTime() {
		return leaveUseTime;
	}

	public void setLeaveUseTime(int leaveUseTime) {
		this.leaveUseTime = leaveUseTime;
	}

	public Date getNowDate() {
		return nowDate;
	}

	public void setNowDate(Date nowDate) {
		this.nowDate = nowDate;
	}

	public int getRecordCmd() {
		return recordCmd;
	}

	public void setRecordCmd(int recordCmd) {
		this.recordCmd = recordCmd;
	}

	public int getTotalQuesCount() {
		return totalQuesCount;
	}

	public void setTotalQuesCount(int totalQuesCount) {
		this.totalQuesCount = totalQuesCount;
	}

	/**
	 * Returns the same map object that was set, so edits made through it change this snapshot.
	 */
	public HashMap<String, UserAnswer> getUserAnswerHashMap() {
		return userAnswerHashMap;
	}

	public void setUserAnswerHashMap(
			HashMap<String, UserAnswer> userAnswerHashMap) {
		this.userAnswerHashMap = userAnswerHashMap;
	}

	public int getUserAnswerSize() {
		return userAnswerSize;
	}

	public void setUserAnswerSize(int userAnswerSize) {
		this.userAnswerSize = userAnswerSize;
	}

	@Override
	public String toString() {
		return "RecordHistoryBean{totalQuesCount=" + totalQuesCount
				+ ", userAnswerSize=" + userAnswerSize + ", recordCmd="
				+ recordCmd + ", userAnswerHashMap=" + userAnswerHashMap
				+ ", leaveIndex=" + leaveIndex + ", leaveUseTime="
				+ leaveUseTime + ", nowDate=" + nowDate + ", homeWorkQues="
				+ homeWorkQues + "}";
	}
}
