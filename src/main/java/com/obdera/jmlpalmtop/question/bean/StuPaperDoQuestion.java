/*
 * Describes a paper for the student to take: the Question list, a code string, a QuesTypeMap
 * summarizing question types with their counts and per-type scores, and an untyped
 * entrySubjectList. Each Question carries its text, answer, timing, scores, options and the
 * knowledge Points it covers. Question orders itself by showSerialNum through compare.
 */
package com.obdera.jmlpalmtop.question.bean;

import java.util.Comparator;
import java.util.List;

/**
 * 
 * 本文件描述：学员做试卷的习题集的Bean
 * 
 */
@SuppressWarnings("rawtypes")
public class StuPaperDoQuestion {
	public List<Question> questionList;
	public String code;
	public QuesTypeMap quesTypeMap;
	/**
	 * A raw List, so the element type is unchecked and callers must cast what they read. The
	 * class-level rawtypes suppression covers this field.
	 */
	public List entrySubjectList;

	@SuppressWarnings("rawtypes")
	public class Question implements Comparator<Question> {
		public int questionID;
		public String content;
		public String limitMinute;
		public String rightAnswer;
		public String analysis;
		public int quesType;
		public int quesViewType;
		public int parentID;
		public double splitScore;
		public int relOrder;
		public int showSerialNum;
		public double score;
		public List<QuestionOption> optionList;
		public List<Point> pointList;
		public String typeTitle;

		public class QuestionOption {
			public String quesOption;
			public String quesValue;
			public int sequence;
			public int questionID;
		}

		public class Point { // 记录知识点
			public String pointName;
			public String pointID;
			public int questionID;
		}

		// 按试卷中显示的顺序号 排列
		@Override
		public int compare(Question lhs, Question rhs) {
			// Sorts by showSerialNum, not relOrder: serials 5 and 3 give 2, so the serial-3
			// question comes first.
			return lhs.showSerialNum - rhs.showSerialNum;
		}

	}

	// 记录 题型与分数的对应 类型
	public class QuesTypeMap {
		public String totalNum;
		public List<QuesType> quesTypeList;
		public String totalTimes;

		/**
		 * quesTypeID ties each entry to a question type, and queTypeScore holds a double score for
		 * that type. showSerialNum is a String here, although Question holds it as an int.
		 */
		public class QuesType {
			public int quesTypeID;
			public int quesNum;
			public double queTypeScore;
			public String viewTypeName;
			public String showSerialNum;
		}
	}

}
