/*
 * Serializable model of an exam paper's questions as parsed from JSON, shaped as a tree where each
 * question can hold child questions of the same type.
 */
package com.obdera.jmlpalmtop.second.module;

import java.io.Serializable;
import java.util.List;

/**
 * 试卷的题目数据（按接口的 JSON 字段解析）
 */
public class ExamQuestionsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 一道题：编号、分数、显示的小题序号；大题带着它的小题
	 */
	public static class QuestionListBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private int questionID;
		private float score;
		private int showSerialNum;
		private List<QuestionListBean> childrenQuestion;

		public int getQuestionID() {
			return questionID;
		}

		public float getScore() {
			return score;
		}

		/**
		 * 显示的小题序号，0 为没有给出
		 */
		public int getShowSerialNum() {
			return showSerialNum;
		}

		public List<QuestionListBean> getChildrenQuestion() {
			return childrenQuestion;
		}

		/**
		 * 带小题的是大题
		 */
		public boolean isParentQuestion() {
			// A null or empty child list both count as a leaf, so callers can test this instead of
			// null-checking before walking the children.
			return childrenQuestion != null && !childrenQuestion.isEmpty();
		}
	}
}
