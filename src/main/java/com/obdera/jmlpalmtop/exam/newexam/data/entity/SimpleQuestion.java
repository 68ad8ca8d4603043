/*
 * Plain holder for a question's id, type id and type name, all strings, with a toString that
 * quotes each value.
 */
package com.obdera.jmlpalmtop.exam.newexam.data.entity;

/**
 * 试题实体bean
 */
public class SimpleQuestion {
	/** 问题ID */
	private String questionId;
	/** 问题类型ID */
	private String quesTypeId;
	/** 问题类型名称 */
	private String quesTypeName;

	public String getQuesTypeName() {
		return quesTypeName;
	}

	public void setQuesTypeName(String quesTypeName) {
		this.quesTypeName = quesTypeName;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuesTypeId() {
		return quesTypeId;
	}

	public void setQuesTypeId(String quesTypeId) {
		this.quesTypeId = quesTypeId;
	}

	@Override
	public String toString() {
		return "SimpleQuestion{" + "questionId='" + questionId + '\''
				+ ", quesTypeId='" + quesTypeId + '\'' + ", quesTypeName='"
				+ quesTypeName + '\'' + '}';
	}
}
