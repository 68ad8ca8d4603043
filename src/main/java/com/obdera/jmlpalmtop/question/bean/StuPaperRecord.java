/*
 * Carries the result of a finished paper: record ID, total, main and second scores, time spent,
 * right rate, a status code and message, and a QuestionInfo list with each question's answers,
 * scores, result and knowledge Points. Options sit in a separate top-level list rather than inside
 * each QuestionInfo, and no method here joins them.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.List;

/**
 * 
 * 本文件描述：做完试卷生成结果的Bean
 * 
 */
public class StuPaperRecord {
	public String paperRecordID;
	public double totalScore;
	public String msg;
	public double spendTime;
	public List<QuestionInfo> questionInfoList;
	public double rightRate;
	public String code;
	public double mainScore;
	public double secondScore;
	/**
	 * A raw List with no element type, so reads need a cast.
	 */
	public List entrySubjectList;
	/**
	 * Each QuestionOption carries its own questionID, which is its only link back to a
	 * QuestionInfo.
	 */
	public List<QuestionOption> questionOptionList;

	public class QuestionOption {
		public String quesOption;
		public String quesValue;
		public int sequence;
		public int questionID;
	}

	public class QuestionInfo {
		public int quesTypeID;
		public int ansResult;
		public double queScore;
		public String content;
		public String answer;
		public List<Point> pointList; // 记录知识点
		public double converScore;
		public String analysis;
		public int questionID;
		public double score;
		public double splitScore;
		public int modifyStatus;
		public String optNum;
		public int parentID;
		public String rightAnswer;
		public String limitMinute;
		public String userAnswer;
		public double userScore;
		public int quesViewType;
		public String viewTypeName;
		public String createTime;

		/**
		 * This Point has no questionID, so a point is tied to a question only by sitting in that
		 * question's pointList.
		 */
		public class Point {
			public String pointID;
			public String pointName;
		}

	}

}
