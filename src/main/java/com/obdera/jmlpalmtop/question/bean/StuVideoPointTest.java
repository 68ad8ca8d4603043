/*
 * Holds the questions of a knowledge-point test shown on a video page. Each Question carries its
 * pointTestID and pointID, answer data and Option choices. Question implements Comparable, so a
 * list sorts first by quesViewType and then by questionID.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.List;

/**
 * 
 * 本文件描述：视频页面做知识点测试 的试卷实体bean类
 * 
 */
public class StuVideoPointTest {
	public List<Question> questionsList;

	public class Question implements Comparable<Question> {
		public String pointTestID;
		public int quesType;
		public int questionID;
		public int quesRight;
		public List<Option> optionList;
		public String pointID;
		public int parentID;
		public String analysis;
		public double splitScore;
		public double score;
		public String userAnswer;
		public int quesViewType;
		public String viewTypeName;
		public int limitMinute;
		public String rightAnswer;
		public int ansResult;
		public int quesCount;
		public int relOrder;
		public String content;

		public class Option {
			public String quesValue;
			public String quesOption;
			public int sequence;
			public int questionID;

		}

		@SuppressWarnings("unchecked")
		@Override
		public int compareTo(Question another) {

			// Integer.valueOf boxes the int and the assignment unboxes it again, so flage and
			// other are simply the two view types.
			int flage = Integer.valueOf(this.quesViewType);
			int other = Integer.valueOf(another.quesViewType);
			// 如果类型一样，则按题目ID排序。
			if (flage == other) {
				// With the same view type, questionIDs 12 and 30 give -18, so question 12 sorts
				// first.
				return this.questionID - another.questionID;
			} else {
				// With different view types, 3 against 1 gives 2, so the view-type-1 question
				// sorts first whatever the IDs.
				return flage - other;
			}

		}

	}

}
