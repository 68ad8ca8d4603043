/*
 * Serializable record of where one question sits in a paper: its ID and type, the part name and
 * index, the question index, and the child index. The class is also its own Comparator, so any
 * instance can be passed to a sort call. That comparator orders only by childIndex, ignoring the
 * part and question indices.
 */
package com.obdera.jmlpalmtop.homework.entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * 问题
 */
public class QuestionArray implements Serializable, Comparator<QuestionArray> {

	private String questionId;
	private int quesTypeId;

	private String partName;
	/**
	 * Stored independently of partIndex and childIndex. Nothing here derives one index from
	 * another.
	 */
	private int questionIndex;

	private int partIndex;
	private int childIndex;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public void setQuestionIndex(int questionIndex) {
		this.questionIndex = questionIndex;
	}

	public int getPartIndex() {
		return partIndex;
	}

	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}

	public int getQuesTypeId() {
		return quesTypeId;
	}

	public void setQuesTypeId(int quesTypeId) {
		this.quesTypeId = quesTypeId;
	}

	@Override
	public String toString() {
		return "QuestionArray{" + "questionId='" + questionId + '\''
				+ ", quesTypeId=" + quesTypeId + ", partName='" + partName
				+ '\'' + ", questionIndex=" + questionIndex + ", partIndex="
				+ partIndex + ", childIndex=" + childIndex + '}';
	}

	/**
	 * Reads only the two arguments, never the receiving instance, so even a freshly built empty
	 * object works as the comparator. For example, childIndex 2 against 5 returns -3, so the first
	 * sorts earlier. Equal child indices return 0, and the stable List.sort keeps their prior
	 * order.
	 */
	@Override
	public int compare(QuestionArray lhs, QuestionArray rhs) {
		return lhs.getChildIndex() - rhs.getChildIndex();
	}
}
