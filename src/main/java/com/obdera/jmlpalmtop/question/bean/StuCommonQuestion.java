/*
 * Models one question of an ordinary exam paper with its content, answers, scores, result and
 * QuestionOption choices, and doubles as a Comparator that orders questions by their display
 * serial number.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 
 * 本文件描述：一般试卷题目
 * 
 */
@SuppressWarnings("rawtypes")
public class StuCommonQuestion implements Comparator<StuCommonQuestion> {
	public String locationDesc;
	public String quesRight;
	public int questionID;
	public String content;
	public int quesTypeID;
	public int parentID;
	public String createTime;
	public double score;
	public String analysis;
	public int quesViewType;
	public String userAnswer;
	public List<QuestionOption> questionOptionList;
	public String answer;
	public int showSerialNum;
	public double splitScore;
	public String rightAnswer;
	public double userScore;
	public String limitMinute;
	public int ansResult;
	public String viewTypeName;

	/**
	 * Static nested, so an option can be created without an enclosing StuCommonQuestion instance.
	 */
	public static class QuestionOption {
		public String quesValue;
		public String quesOption;
		public int sequence;
		public int questionID;
	}

	// 根据 试卷中试题的顺序号 进行排序
	@SuppressWarnings("unchecked")
	@Override
	public int compare(StuCommonQuestion lhs, StuCommonQuestion rhs) {
		// showSerialNum 2 against 7 gives -5, so question 2 comes first. Equal numbers give 0, and
		// a stable sort such as Collections.sort leaves them in their input order.
		return lhs.showSerialNum - rhs.showSerialNum;
	}
}
