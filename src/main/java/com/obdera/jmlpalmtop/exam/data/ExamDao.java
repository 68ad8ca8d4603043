/*
 * Static helpers that read and write the exam tables through the database object returned by
 * ExamDatabase.getInstance(), keeping no state between calls; each method opens its own cursor or
 * statement and closes cursors before returning. The readers turn rows into CwareForExam, Paper,
 * Question, Option and QuestionResult objects, and number a paper's questions by part. Grading is
 * split: checkQuestionAnswer (which reads the question row) and checkAnswer (which takes a loaded
 * Question) award full marks on an exact string match and otherwise hand off to
 * calculatePartialScore. The writers record per-question results, paper scores, wrong answers,
 * done-question marks and stored questions, each stamped with a "yyyy-MM-dd HH:mm:ss" local time
 * string where the table has a time column.
 */
package com.obdera.jmlpalmtop.exam.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.CwareForExam;
import com.obdera.jmlpalmtop.exam.entity.EduSubject;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库操作类
 */

public class ExamDao {

	/**
	 * 插入教育阶段
	 * 
	 * @param eduSubject
	 * @param userName
	 */
	public static void insertEduSubject(EduSubject eduSubject, String userName) {
		// orderNo and dispOrder are bound as strings built by concatenation; any exception is
		// printed and swallowed, so the caller cannot tell whether the row was written.
		try {
			String sql = "insert into QZ_EDUSUBJECT (boardID, eduSubjectName, orderNo, "
					+ "eduSubjectID, courseEduID, dispOrder, userID) values(?,?,?,?,?,?,?)";
			Object[] bindArgs = new Object[] { eduSubject.getBoardID(),
					eduSubject.getEduSubjectName(), "" + eduSubject.getOrderNo(),
					eduSubject.getEduSubjectID(), eduSubject.getCourseEduID(),
					"" + eduSubject.getDispOrder(), userName };
			ExamDatabase.getInstance().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断该教育阶段是否存在
	 * 
	 * @param userName
	 * @param edusubjectid
	 * @return
	 */
	public static boolean hasEduSubject(String userName, String edusubjectid) {
		// The second argument is matched against the boardID column, and the result is true as
		// soon as one matching row exists for the user.
		String sql = "select * from QZ_EDUSUBJECT where userID = ? and boardID = ?";
		String[] selectionArgs = { userName, edusubjectid };
		Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	/**
	 * 从本地获取cware数据
	 * 
	 * @param userid
	 * @return
	 */
	public static List<CwareForExam> loadCwares(String userid) {
		// For every QZ_CW row of the user a second query loads that cware's papers in rowid order,
		// so there is one extra query per cware, run before the class-name filter below decides
		// whether the cware is kept.
		List<CwareForExam> cwares = new ArrayList<CwareForExam>();
		String sql = "select cwareClassName,cwID, cwShowName, eduSubjectID, rowunm,userID from QZ_CW where userID = ?";
		String[] selectionArgs = { userid };
		Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			CwareForExam cware = new CwareForExam();
			List<Paper> papers = new ArrayList<Paper>();
			cware.setCwareClassName(cursor.getString(0));
			cware.setCwID(cursor.getString(1));
			cware.setCwShowName(cursor.getString(2));
			cware.setEduSubjectID(cursor.getString(3));
			cware.setRownum(cursor.getInt(4));
			cware.setUserID(cursor.getString(5));
			// 获取试卷信息
			String paperSql = "select * from QZ_PAPER where cwID = ? order by rowid asc";
			String[] papersSelectionArgs = { cware.getCwID() };
			Cursor paperCursor = ExamDatabase.getInstance().rawQuery(paperSql,
					papersSelectionArgs);
			while (paperCursor.moveToNext()) {
				Paper paper = new Paper();
				// The paper query selects every column, so each value is looked up by column name
				// rather than by position.
				paper.setContestTimeLimit(paperCursor.getInt(paperCursor
						.getColumnIndex("contestTimeLimit")));
				paper.setContestTimes(paperCursor.getInt(paperCursor
						.getColumnIndex("contestTimes")));
				paper.setCwID(paperCursor.getString(paperCursor
						.getColumnIndex("cwID")));
				paper.setEduSubjectID(cware.getEduSubjectID());// 使用来自CWares的eduSubjectID。
				paper.setOutChapterID(paperCursor.getInt(paperCursor
						.getColumnIndex("outChapterID")));
				paper.setPaperID(paperCursor.getString(paperCursor
						.getColumnIndex("paperID")));
				paper.setPaperViewID(paperCursor.getString(paperCursor
						.getColumnIndex("paperViewId")));
				paper.setPaperViewName(paperCursor.getString(paperCursor
						.getColumnIndex("paperViewName")));
				paper.setSiteCourseID(paperCursor.getString(paperCursor
						.getColumnIndex("siteCourseID")));
				paper.setSubmitTimes(paperCursor.getString(paperCursor
						.getColumnIndex("submitTimes")));
				papers.add(paper);
			}
			paperCursor.close();
			cware.setPapers(papers);
			// An empty list is set so callers always get a non-null no-paper list from this
			// loader.
			cware.setNoPaperSystemCwares(new ArrayList<>());
			// Only cwares whose class name equals this fixed escaped literal are returned; calling
			// equals on the literal means a null class name simply excludes the cware.
			if ("\u8bfe\u7a0b\u8bb2\u5ea7".equals(cware.getCwareClassName())) {
				cwares.add(cware);
			}
		}
		cursor.close();
		return cwares;
	}

	/**
	 * 加载考试题目对象
	 * 
	 * @param questionId
	 * @return
	 */
	public static Question loadQuestion(String questionId) {

		// A Question object is returned even when no row matches: its fields then keep their
		// defaults, while options are still loaded by questionId and may be empty.
		Question question = new Question();
		String queSql = "select _id,content,answer,analysis,quesTypeID,parentID,quesviewtype,splitScore,score,viewTypeName,quesright, quescount from qz_question where _id = ?";
		String[] queSelectionArgs = { questionId + "" };
		Cursor queCursor = ExamDatabase.getInstance().rawQuery(queSql, queSelectionArgs);
		// 加载题目信息
		if (queCursor.moveToNext()) {
			question.setId(queCursor.getString(0));
			question.setContent(queCursor.getString(1));
			question.setAnswer(queCursor.getString(2));
			question.setAnalysis(queCursor.getString(3));
			question.setQuesTypeID(queCursor.getInt(4));
			question.setParentID(queCursor.getString(5));
			question.setQuesViewType(queCursor.getString(6));
			question.setSplitScore(queCursor.getFloat(7));
			question.setScore(queCursor.getFloat(8));
			question.setViewTypeName(queCursor.getString(9));
			question.setQuesRight(queCursor.getString(10));
			question.setQuesCount(queCursor.getString(11));
		}
		queCursor.close();
		// 加载选项配置信息
		String optionSql = "select _id,quesOption,quesValue,sequence from qz_question_option where questionId = ? order by sequence Asc";
		String[] optionSelectionArgs = { questionId + "" };
		// Options come back ordered by sequence ascending, so the list index follows the option
		// order stored for the question.
		Cursor optionCursor = ExamDatabase.getInstance().rawQuery(optionSql, optionSelectionArgs);
		List<Option> options = new ArrayList<Option>();
		// 加载选项
		while (optionCursor.moveToNext()) {
			Option option = new Option();
			option.setId(optionCursor.getInt(0));
			option.setOption(optionCursor.getString(1));
			option.setValue(optionCursor.getString(2));
			option.setSequence(optionCursor.getInt(3));
			options.add(option);
		}
		question.setOptions(options);
		optionCursor.close();

		return question;
	}

	/**
	 * 获取题目的分值
	 * 
	 * @param questionId
	 * @return
	 */
	public static float loadQuestionScore(String questionId) {
		String queSql = "select _id,score from qz_question where _id = ?";
		String[] selectionArgs = { questionId + "" };
		Cursor queCursor = null;
		// The score stays 0 when no row matches or when the query throws, because the exception is
		// swallowed; the finally block closes the cursor in both cases.
		float score = 0f;
		try {
			queCursor = ExamDatabase.getInstance().rawQuery(queSql, selectionArgs);
			// 加载题目信息
			if (queCursor.moveToNext()) {
				score = queCursor.getFloat(1);
			}
		} catch (Exception e) {
		} finally {
			if (queCursor != null) {
				queCursor.close();
			}
		}
		return score;
	}

	/**
	 * 获取试卷的所有题目
	 * 
	 * @param paperId
	 */
	public static HashMap<String, QuestionArray> loadPaperQuestions(
			int paperId) {
		// Maps each question id to its position data: partIndex counts parts from 1, questionIndex
		// counts top-level questions within a part from 1, and childIndex numbers the children of
		// a type-5 question from 1 (0 for ordinary questions).
		HashMap<String, QuestionArray> questions = new HashMap<String, QuestionArray>();
		// Only top-level questions (parentid 0) are read, ordered by part sequence, then partID,
		// then sequence inside the part, and this order drives all the numbering below.
		String sql = "select a.questionid,b.partname,c.questypeid from qz_paper_question as a inner join qz_paper_part as b on a.partid = b.partid inner join qz_question as c on a.questionid = c._id where a.paperId = ? and c.parentid = 0 order by b.sequence, b.partID, a.sequence ";
		String[] selectionArgs = { paperId + "" };
		Cursor cursor = null;
		cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		// 题目在试卷中的题序排序,从1开始
		int questionIndex = 0;
		// 用于存储上一个题目所在的part
		String partName = null;
		// 题目在试卷中的分类所在的大题索引位置。
		int partIndex = 0;
		while (cursor.moveToNext()) {
			// questionIndex grows once per top-level row, so all children of one type-5 question
			// share the same questionIndex and differ only by childIndex.
			questionIndex++;
			String questionId = cursor.getString(0);
			int questypeId = cursor.getInt(2);
			// 题型5的题目带有子题，逐个加载子题
			if (questypeId == 5) {
				// The outer query has already run with its argument, so overwriting the array slot
				// only changes the parameter of the child query, which selects questions whose
				// parentid is this question id.
				selectionArgs[0] = questionId;
				String childQuesSql = "select a.questionid,b.partname from qz_paper_question as a inner join qz_paper_part as b on a.partid = b.partid inner join qz_question as c on a.questionid = c._id where c.parentid = ? order by a.sequence,a.questionid ";
				Cursor childCursor = null;
				childCursor = ExamDatabase.getInstance().rawQuery(childQuesSql, selectionArgs);
				// 子题索引，从1开始。
				int childIndex = 0;
				while (childCursor.moveToNext()) {
					String childQuestionId = childCursor.getString(0);
					String _partName = childCursor.getString(1);
					// A new part name starts a new part: partIndex advances and questionIndex
					// restarts at 1. For a type-5 question the part is taken from the child's row,
					// not the parent's.
					if (partName == null || !partName.equals(_partName)) {
						partName = childCursor.getString(1);
						partIndex++;
						questionIndex = 1;
					}
					childIndex++;
					QuestionArray questionArray = new QuestionArray();
					questionArray.setQuestionId(childQuestionId);
					questionArray.setPartName(partName);
					questionArray.setChildIndex(childIndex);
					questionArray.setPartIndex(partIndex);
					questionArray.setQuestionIndex(questionIndex);
					questions.put(childQuestionId, questionArray);
				}
				childCursor.close();
			} else {
				String _partName = cursor.getString(1);
				if (partName == null || !partName.equals(_partName)) {
					partName = cursor.getString(1);
					partIndex++;
					questionIndex = 1;
				}
				QuestionArray questionArray = new QuestionArray();
				questionArray.setQuestionId(questionId);
				questionArray.setPartName(partName);
				// Example: part A holding q1 and q2, then part B holding q3 gives q1 (part 1,
				// question 1), q2 (part 1, question 2), and q3 whose index first becomes 3 and is
				// then reset to 1 with part 2.
				questionArray.setChildIndex(0);
				questionArray.setPartIndex(partIndex);
				questionArray.setQuestionIndex(questionIndex);
				questions.put(questionId, questionArray);
			}
		}
		cursor.close();
		return questions;
	}

	/**
	 * 获取试卷中的所有题目
	 * 
	 * @param paperId
	 * @return
	 */
	public static ArrayList<String> loadPaperQuestionIds(String paperId) {
		// Returns the same question order as loadPaperQuestions as a flat list, replacing each
		// type-5 question with its child ids so the parent id itself is never added.
		ArrayList<String> ids = new ArrayList<String>();
		String sql = "select a.questionid,c.questypeid from qz_paper_question as a inner join qz_paper_part as b on a.partid = b.partid inner join qz_question as c on a.questionid = c._id where a.paperId = ? and c.parentid = 0 order by b.sequence, b.partID, a.sequence ";
		String[] selectionArgs = { paperId };
		Cursor cursor = null;
		cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			String questionId = cursor.getString(0);
			int questypeId = cursor.getInt(1);
			// 题型5的题目带有子题，加载子题id
			if (questypeId == 5) {
				selectionArgs[0] = questionId;
				// Unlike loadPaperQuestions, the child query here does not join the part table, so
				// it needs no part name.
				String childQuesSql = "select a.questionid from qz_paper_question as a "
						+ "inner join qz_question as c on a.questionid = c._id "
						+ "where c.parentid = ? order by a.sequence,a.questionid ";
				Cursor childCursor = null;
				childCursor = ExamDatabase.getInstance().rawQuery(childQuesSql, selectionArgs);
				while (childCursor.moveToNext()) {
					ids.add(childCursor.getString(0));
				}
				childCursor.close();
			} else {
				ids.add(cursor.getString(0));
			}
		}
		cursor.close();
		return ids;
	}

	/**
	 * 获取试卷的总分
	 * 
	 * @param paperId
	 * @return
	 */
	public static int sumPaperQuestionScore(String paperId) {
		// Only top-level questions (parentid 0) are summed, so a type-5 parent contributes its own
		// score column and its children add nothing.
		String sql = "select sum(c.score) from qz_paper_question as a inner join qz_paper_part as b on a.partid = b.partid inner join qz_question as c on a.questionid = c._id where a.paperId = ? and c.parentid = 0";
		String[] selectionArgs = { paperId };
		Cursor cursor = null;
		cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		// An aggregate without GROUP BY yields one row, so the 100 fallback is returned only if
		// the cursor yields no row at all.
		int total = 100;
		if (cursor.moveToNext()) {
			total = cursor.getInt(0);
		}
		cursor.close();
		return total;
	}

	/**
	 * 获取已做过的所有题目id
	 * 
	 * @param paperScoreId
	 * @return
	 */
	public static ArrayList<String> loadMemberPaperQuestionIds(int paperScoreId) {
		// Collects the question ids recorded for one paper-score entry, in the order the query
		// returns them.
		String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?";
		String[] selectionArgs = { paperScoreId + "" };
		ArrayList<String> memberPaperQuestions = new ArrayList<String>();
		Cursor cursor = null;
		cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			memberPaperQuestions.add(cursor.getString(0));
		}
		cursor.close();
		return memberPaperQuestions;
	}

	/**
	 * 获取试卷答题结果列表
	 * 
	 * @param paperScoreId
	 * @return
	 */
	public static ArrayList<QuestionResult> loadMemberPaperResults(
			int paperScoreId) {
		ArrayList<QuestionResult> qrList = new ArrayList<QuestionResult>();
		// Each result carries the result code, the answer text and the score text as stored by
		// saveMemberPaperQuestion.
		String sql = "select result,userAnswer,userScore from qz_member_paper_question where paperScoreID = ? ";
		String[] selectionArgs = { paperScoreId + "" };
		Cursor cursor = null;
		cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		while (cursor.moveToNext()) {
			QuestionResult qr = new QuestionResult();
			qr.setResult(cursor.getInt(0));
			qr.setUserAnswer(cursor.getString(1));
			qr.setUserScore(cursor.getString(2));
			qrList.add(qr);
		}
		cursor.close();
		return qrList;
	}

	/**
	 * 获取选项文本
	 */
	public static String loadOptionValue(String quesId, int sequence) {
		String sql = "select quesValue from qz_question_option where questionId = ? and sequence = ?";
		String[] selectionArgs = { quesId + "", sequence + "" };
		Cursor cursor = null;
		cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		// An empty string is returned when no option has this question id and sequence.
		String quesValue = "";
		if (cursor.moveToNext()) {
			quesValue = cursor.getString(0);
		}
		cursor.close();
		return quesValue;
	}

	/**
	 * 对答案
	 * 
	 * @param quesId
	 * @param userAnswer
	 * @return
	 */
	public static QuestionResult checkQuestionAnswer(String quesId,
			String userAnswer) {
		// If the question id has no row, the returned result keeps its default fields and no score
		// is set.
		QuestionResult qr = new QuestionResult();
		String queSql = "select answer,score,questypeid,splitScore from qz_question where _id = ?";
		String[] selectionArgs = { quesId + "" };
		Cursor queCursor = ExamDatabase.getInstance().rawQuery(queSql, selectionArgs);
		if (queCursor.moveToNext()) {
			qr.setScore(queCursor.getFloat(1));
			qr.setSplitScore(queCursor.getFloat(3));
			qr.setQuesTypeID(queCursor.getInt(2));
			String correctAnswer = queCursor.getString(0);
			// Correctness is an exact, case-sensitive string comparison with the stored answer;
			// this call also needs a non-null stored answer.
			if (correctAnswer.equals(userAnswer)) {
				qr.setResult(QuestionResult.RESULT_CORRECT);
				// Full marks are stored as the score column read back as text rather than as the
				// float formatted here.
				qr.setUserScore(queCursor.getString(1));
			} else {
				qr.setResult(QuestionResult.RESULT_WRONG);
				// The result stays RESULT_WRONG even when partial credit is awarded; only the
				// score text reflects the partial value.
				float score = calculatePartialScore(queCursor.getInt(2),
						queCursor.getString(0), userAnswer,
						queCursor.getFloat(1), queCursor.getFloat(3));
				qr.setUserScore(score + "");
			}
		}
		queCursor.close();
		return qr;
	}

	/**
	 * 对答案
	 * 
	 * @param userAnswer
	 * @param question
	 * @return
	 */
	public static QuestionResult checkAnswer(String userAnswer,
			Question question) {
		QuestionResult qr = new QuestionResult();
		// Same rule as checkQuestionAnswer but on an already loaded Question, so no database
		// access happens; userAnswer must be non-null because equals is called on it.
		if (userAnswer.equals(question.getAnswer())) {
			qr.setResult(QuestionResult.RESULT_CORRECT);
			qr.setUserScore(question.getScore() + "");
		} else {
			qr.setResult(QuestionResult.RESULT_WRONG);
			float score = calculatePartialScore(question.getQuesTypeID(),
					question.getAnswer(), userAnswer, question.getScore(),
					question.getSplitScore());
			qr.setUserScore(score + "");
		}
		return qr;
	}

	/**
	 * 按题型计算得分
	 */
	public static float calculatePartialScore(int quesTypeId,
			String correctAnswer, String userAnswer, float score, float splitScore) {
		// Both callers reach this method only when the answers differ, but it also handles equal
		// answers itself. Cases 1 and 2 have no break, so control falls into the next case when
		// their if does not return.
		switch (quesTypeId) {
		// A wrong type-1 answer falls through to the type-2 logic and can therefore earn partial
		// credit.
		case 1:
			if (userAnswer.equals(correctAnswer)) {
				return score;
			}
		case 2:
			if (!userAnswer.equals(correctAnswer)) {
				// A zero or negative split score is returned as the score itself, so no partial
				// credit is counted.
				if (splitScore <= 0) {
					return splitScore;
				}
				// 统计用户答案的每个字符在正确答案中出现的次数
				int contains = 0;
				// Each character of the user's answer is compared with every character of the
				// correct answer, so a character repeated in the correct answer is counted once
				// per repeat.
				for (int j = 0; j < userAnswer.length(); j++) {
					String partUserAnswer = userAnswer.substring(j, j + 1);
					for (int k = 0; k < correctAnswer.length(); k++) {
						String partCorrectAnswer = correctAnswer.substring(k,
								k + 1);
						if (partUserAnswer.equals(partCorrectAnswer)) {
							contains++;
						}
					}
				}
				// Partial credit requires every counted match to equal the user's answer length.
				// Example: correct "ABD", user "AB", splitScore 1.5 gives contains 2 and a score
				// of 3.0; user "AC" gives contains 1, not 2, so 0.
				if (contains == userAnswer.length()) {
					// 部分分
					if (contains * splitScore > score) {
						return score;
					}
					return contains * splitScore;
				} else {
					return 0;
				}
			}
		// Case 2 returns on any mismatch, so control falls in here from case 2 only when the
		// answers are equal, which returns the full score.
		case 3:
			if (userAnswer.equals(correctAnswer)) {
				return score;
			} else if (splitScore <= 0) {
				return splitScore;
			} else {
				return 0;
			}
		// Any other question type earns 0 here.
		default:
			break;
		}
		return 0;
	}

	/**
	 * 获取试卷的总分
	 * 
	 * @param paperId
	 * @return
	 */
	public static int loadPaperTotalScore(int paperId) {
		// The int id is matched against the _id column, and 0 is returned when no paper row
		// exists.
		String sql = "select totalscore from qz_paper where _id =" + paperId;
		Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, null);
		int score = 0;
		if (cursor.moveToNext()) {
			score = cursor.getInt(0);
		}
		cursor.close();
		return score;
	}

	/**
	 * 保存单挑题目的结果
	 * 
	 * @param questionResult
	 */
	public static void saveMemberPaperQuestion(QuestionResult questionResult) {
		try {
			// The creation time is formatted on the device in its default time zone, as in the
			// other writers.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
			String sql = "insert into qz_member_paper_question (paperScoreID,questionID,result,userAnswer,userScore,createTime) values (?,?,?,?,?,?) ";
			// The score is stored in the text form produced by the grading methods, for example
			// "3.0".
			Object[] bindArgs = { questionResult.getPaperScoreID(),
					questionResult.getQuestionID(), questionResult.getResult(),
					questionResult.getUserAnswer(),
					questionResult.getUserScore(),
					simpleDateFormat.format(new Date()) };
			ExamDatabase.getInstance().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存每份试卷试卷的得分等
	 * 
	 * @param siteCourseId
	 * @param paperScore
	 * @param paperViewId
	 * @param userId
	 * @param totalScore
	 * @param spendTime
	 * @param cwID
	 * @param paperID
	 */
	public static int saveMemberPaperScore(String siteCourseId, int paperScore,
			String paperViewId, String userId, float totalScore, int spendTime,
			String cwID, String paperID) {
		// Returns the row id produced by the insert, narrowed to int, which callers can use as the
		// paperScoreID for the per-question rows; synstatus starts as "0".
		ContentValues value = new ContentValues();
		value.put("paperviewID", paperViewId);
		value.put("siteCourseID", siteCourseId);
		value.put("paperScore", paperScore);
		value.put("totalScore", totalScore);
		value.put("spendTime", spendTime);
		value.put("userid", userId);
		value.put("CwID", cwID);
		value.put("paperID", paperID);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
		value.put("createTime", simpleDateFormat.format(new java.util.Date()));
		value.put("synstatus", "0");
		return (int) ExamDatabase.getInstance().insert("qz_member_paper_score",
				null, value);
	}

	/**
	 * 保存错题本
	 * 
	 * @param sitecourseId
	 * @param chapterId
	 * @param paperviewId
	 * @param questionId
	 * @param useranswer
	 * @param userId
	 */
	public static void saveQuestionError(String sitecourseId, int chapterId,
			String paperviewId, String questionId, String useranswer,
			String userId) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
		String createTime = simpleDateFormat.format(new java.util.Date());
		// resolved is written as the literal 0; there is no try block, so a failed insert throws
		// to the caller.
		String sql = "insert into qz_member_question_error (sitecourseid,chapterid,resolved,paperviewId,questionID,userAnswer,userid, createTime) values (?,?,0,?,?,?,?,?) ";
		Object[] bindArgs = { sitecourseId, chapterId, paperviewId, questionId,
				useranswer, userId, createTime };
		ExamDatabase.getInstance().execSQL(sql, bindArgs);
	}

	/**
	 * 保存做过的题目，已存在则更新。
	 * 
	 * @param paperViewId
	 * @param userId
	 * @param questionID
	 * @param result
	 */
	public static void saveDoneQuestion(String paperViewId, String userId,
			String questionID, int result) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
		ContentValues value = new ContentValues();
		value.put("paperViewID", paperViewId);
		value.put("questionID", questionID);
		value.put("userid", userId);
		value.put("result", result);
		value.put("updateTime", simpleDateFormat.format(new java.util.Date()));
		String[] selectionArgs = { questionID, userId };
		// The update is keyed on questionID and userid only, so an existing row also takes the new
		// paperViewID; the insert runs only when no row was updated.
		int rowUpdated = ExamDatabase.getInstance().update("qz_member_done_question", value,
				"questionID= ? and userid = ?", selectionArgs);
		if (rowUpdated <= 0) {
			ExamDatabase.getInstance().insert("qz_member_done_question", null, value);
		}

	}

	/**
	 * 加载题目的简要信息，只包含parentID、quesViewType、answer、quesTypeID
	 * 
	 * @param questionId
	 * @return
	 */
	public static Question loadQuestionBrief(String questionId) {

		// Returns null when no row matches; if several rows match, moveToLast makes the last one
		// the source of the fields.
		Question question = null;
		String queSql = "select parentID, quesViewType,answer, quesTypeID from QZ_QUESTION where _id = ?";
		String[] selectionArgs = { questionId + "" };
		Cursor queCursor = ExamDatabase.getInstance().rawQuery(queSql, selectionArgs);
		// 加载题目信息
		if (queCursor.moveToLast()) {
			question = new Question();
			question.setParentID(queCursor.getString(0));
			question.setQuesViewType(queCursor.getString(1));
			question.setAnswer(queCursor.getString(2));
			question.setQuesTypeID(queCursor.getInt(3));
		}
		queCursor.close();
		return question;
	}

	/**
	 * 通过paperviewID获取paperId
	 * 
	 * @param paperViewId
	 * @return
	 */
	public static String loadPaperIdByViewId(String paperViewId) {
		String queSql = "select paperId from QZ_PAPER where paperViewId = ?";
		String[] selectionArgs = { paperViewId + "" };
		Cursor queCursor = ExamDatabase.getInstance().rawQuery(queSql, selectionArgs);
		// An empty string is returned when no paper has this view id.
		String paperId = "";
		if (queCursor.moveToNext()) {
			paperId = queCursor.getString(0);
		}
		queCursor.close();
		return paperId;
	}

	/**
	 * 通过userId和questionId找到收藏的题
	 * 
	 * @param questionID
	 * @param userID
	 * @return
	 */
	public static boolean hasStoredQuestion(String questionID, String userID) {
		String sql = "select questionID from QZ_STORE_QUESTION where questionID = ? and userID = ?";
		String[] selectionArgs = { questionID + "", userID };
		Cursor cursor = ExamDatabase.getInstance().rawQuery(sql, selectionArgs);
		// The whole cursor count is used, so any number of stored rows above zero counts as
		// stored.
		boolean hasStoredQuestion = cursor.getCount() > 0;
		cursor.close();

		return hasStoredQuestion;
	}

	/**
	 * 取消收藏
	 * 
	 * @param questionId
	 * @param userId
	 */
	public static void deleteStoredQuestion(String questionId, String userId) {
		try {
			// Removes every stored row for this question and user; failures are printed and
			// swallowed.
			String sql = "delete from QZ_STORE_QUESTION where questionID  = ? and userID = ?";
			Object[] bindArgs = new Object[] { questionId, userId };
			ExamDatabase.getInstance().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 * 
	 * @param cwrID
	 * @param questionId
	 * @param userId
	 * @param sysnStatus
	 */
	@SuppressLint("SimpleDateFormat")
	public static void saveStoredQuestion(String cwrID, String questionId,
			String userId, String sysnStatus) {
		try {
			// The insert makes no existence check, and any exception is printed and swallowed.
			String sql = "insert into QZ_STORE_QUESTION(cwID, questionID,userid,sysnStatus) values (?,?,?,?)";
			Object[] bindArgs = new Object[] { cwrID, questionId, userId,
					sysnStatus };
			ExamDatabase.getInstance().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
