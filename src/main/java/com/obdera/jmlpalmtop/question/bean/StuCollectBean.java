/*
 * Holds one page of a student's saved questions: the course, a row marker, a status code and
 * message, and a list of CollectQurs entries. Each CollectQurs carries its text, answers, scores
 * and Option choices as public fields. The only logic is CollectQurs.compare, which orders entries
 * by relOrder.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 
 * 学员收藏习题Bean
 * 
 */

@SuppressWarnings("rawtypes")
public class StuCollectBean {
	public List<CollectQurs> collectQuesList;
	public String courseID;
	public int endRow;
	public int code;
	public String msg;

	/**
	 * CollectQurs is a non-static inner class, so each instance is tied to an enclosing
	 * StuCollectBean. It also serves as its own Comparator, and compare ignores the instance it is
	 * called on.
	 */
	@SuppressWarnings("rawtypes")
	public class CollectQurs implements Comparator<CollectQurs> {
		public String content;
		public int quesType;
		public String locationDesc;
		public int questionID;
		public int quesRight;
		public int quesViewType;
		public int chapterID;
		public double splitScore;
		public int quesCount;
		public List<Option> optionList;
		public int courseID;
		public int relOrder;
		public int rn;
		public String analysis;
		public int userID;
		public double score;
		public int parentID;
		public String userAnswer;
		public String viewTypeName;
		public int limitMinute;
		public String rightAnswer;

		public class Option {
			public String quesValue;
			public String quesOption;
			public int sequence;
			public int questionID;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int compare(CollectQurs lhs, CollectQurs rhs) {
			// Sorts ascending by relOrder: relOrder 3 against 5 gives -2, so the first entry sorts
			// ahead.
			return lhs.relOrder - rhs.relOrder;
		}

	}

}
