/*
 * Holds a page of a student's wrong questions for a course: an endRow marker and a list of
 * ErrorQurs entries carrying question text, the user's answer, the right answer, scores and Option
 * choices. ErrorQurs sorts itself by relOrder through its compare method.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 
 * 
 * 学员错题对应的Bean
 * 
 */
@SuppressWarnings("rawtypes")
public class StuMistakeBean {
	public List<ErrorQurs> errorQursList;
	public int endRow;
	public String courseID;

	@SuppressWarnings("rawtypes")
	public class ErrorQurs implements Comparator<ErrorQurs> {
		public String content;
		public int quesType;
		public String locationDesc;
		public int questionID;
		public String analysis;
		public int quesCount;
		public double score;
		public double splitScore;
		public String viewTypeName;
		public int quesViewType;
		public int quesRight;
		public List<Option> optionList;
		public int parentID;
		public int relOrder;
		public int rn;
		public String userAnswer;
		public int limitMinute;
		public String rightAnswer;

		public class Option {
			public String quesOption;
			public String quesValue;
			public int sequence;
			public int questionID;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compare(ErrorQurs lhs, ErrorQurs rhs) {
			// Sorts ascending by relOrder: 1 against 1 gives 0, so tied entries compare equal.
			return lhs.relOrder - rhs.relOrder;
		}

	}

}
