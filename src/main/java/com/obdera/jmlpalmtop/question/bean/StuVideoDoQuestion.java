/*
 * Holds a quiz taken during a video as four flat lists: Question details, QuestionOption choices,
 * PaperQues placements and knowledge Points. The lists are linked only by questionID, so a reader
 * must match options, placements and points to questions by that field. There are no methods or
 * comparators.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.List;

/**
 * 
 * 本文件描述：学员在观看视频中做试卷的类型
 * 
 */
@SuppressWarnings("rawtypes")
public class StuVideoDoQuestion {
	public String code;
	public List<Question> questionInfoList;
	public List<QuestionOption> questionOptionList;
	public List<PaperQues> paperQuestionList;
	public List<Point> questionpointList;
	/**
	 * A raw List, so its elements are untyped.
	 */
	public List entrySubjectList;

	/**
	 * Question has no order field of its own; sequence, partID and partName live only on
	 * PaperQues.
	 */
	public class Question {
		public String content;
		public int quesViewType;
		public int questionID;
		public String quesRight;
		public String createTime;
		public double score;
		public int quesTypeID;
		public int parentID;
		public String analysis;
		public String quesCount;
		public String viewTypeName;
		public String answer;
		public double splitScore;
		public String limitMinute;
		public String creator;
		public String lecture;
		public String wrongRate;
		public String modifyStatus;
		public String optNum;

	}

	public class QuestionOption {
		public String quesValue;
		public String quesOption;
		public int sequence;
		public int questionID;
	}

	/**
	 * Each PaperQues names its paper and part and carries a sequence, score, split score and time
	 * limit for one questionID.
	 */
	public class PaperQues {
		public int questionID;
		public int paperID;
		public String createTime;
		public int partID;
		public int creator;
		public int parentID;
		public int sequence;
		public double score;
		public double splitScore;
		public String partName;
		public int limitMinute;
	}

	public class Point {
		public String pointName;
		public int questionID;
	}

}
