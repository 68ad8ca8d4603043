/*
 * Keeps one user's answer to one question with the correct answer, score, a subjective flag, a
 * stored result code, parsed entry results, picture lists and a text answer. getUswerAnswerResult
 * turns this into a status code, preferring a stored non-zero answerResult and otherwise comparing
 * the user answer with rightAnswer; QuestionPagerAdapter's wrong-answer filter keeps questions
 * whose status is -1. It is Serializable so it can be stored, for instance in a RecordHistoryBean
 * map.
 */
package com.obdera.jmlpalmtop.exam.newexam.data.entity;

import android.text.TextUtils;

import com.obdera.jmlpalmtop.exam.fenluti.entity.FenluResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录答题结果Bean
 * 
 */
public class UserAnswer implements Serializable {

	/** 用户答案 答题器答案传递 */
	private String userAnswer;
	/** 问题ID */
	private String questionId;
	/** 正确答案 */
	private String rightAnswer;
	/** 用户分数 */
	private float userScore;
	/** 是否是主观题 主观题为true否则为false */
	private boolean isZhuGuanQues = false;
	/**
	 * 0 means no stored result, which makes getUswerAnswerResult fall back to comparing answers.
	 */
	private int answerResult;//-1错误、0未作、1正确
	//分录题解析结果
	ArrayList<FenluResult> fenluResults;
	
	/** 图片链接集合 */
	private List<String> userPics;
	/** 文本答案 */
	private String answer;
	
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public List<String> getUserPics() {
		return userPics;
	}

	public void setUserPics(List<String> userPics) {
		this.userPics = userPics;
	}
	public float getUserScore() {
		return userScore;
	}

	public void setUserScore(float userScore) {
		this.userScore = userScore;
	}

	public boolean isRight() {
		// Exact, case-sensitive match that ignores answerResult and the subjective flag; a null
		// user answer is never right, and a null right answer never matches a non-null one.
		return userAnswer != null && userAnswer.equals(rightAnswer);
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	private List<String> askImages;

	public List<String> getAskImages() {
		return askImages;
	}

	public void setAskImages(List<String> askImages) {
		this.askImages = askImages;
	}
	public UserAnswer() {
		super();
	}

	public UserAnswer(String questionId, String rightAnswer,
			String userAnswer, boolean isZhuGuanQues) {
		super();
		this.questionId = questionId;
		this.rightAnswer = rightAnswer;
		this.userAnswer = userAnswer;
		this.isZhuGuanQues = isZhuGuanQues;
	}

	/**
	 * 设置是否是主观题
	 * 
	 * @param isZhuGuanQues
	 */
	public void setZhuGuanQues(boolean isZhuGuanQues) {
		this.isZhuGuanQues = isZhuGuanQues;
	}

	/**
	 * 判断是否是主观题
	 */
	public boolean isZhuGuanQues() {
		return isZhuGuanQues;
	}

	public int getAnswerResult() {
		return answerResult;
	}

	public void setAnswerResult(int answerResult) {
		this.answerResult = answerResult;
	}

	/**
	 * Status codes returned by getUswerAnswerResult; CORRECT_ANSWER and RESULT_CORRECT share 1,
	 * ERROR_ANSWER and RESULT_WRONG share -1.
	 */
	public static final int CORRECT_ANSWER = 1;
	public static final int ERROR_ANSWER = -1;
	public static final int NO_ANSWER = 2;
	public static final int HAVE_ANSWER = 11;
	public static final int RESULT_CORRECT = 1;
	public static final int RESULT_WRONG = -1;
	
	// 已记录的结果优先；否则按答案判断：1正确、-1错误、2未作答、11主观题已作答
	public int getUswerAnswerResult() {
		// Example: a stored answerResult of 1 returns 1 at once even if the answers differ; -1
		// likewise returns -1.
		if(answerResult != 0) return answerResult;
		// answerResult is always 0 at this point, so an empty right answer gives ERROR_ANSWER (-1)
		// to a question that is not subjective; a subjective one goes on to 2 or 11 below.
		if(!isZhuGuanQues && TextUtils.isEmpty(rightAnswer)) return answerResult == RESULT_CORRECT ? CORRECT_ANSWER : ERROR_ANSWER;
		String userAnswer = getUserAnswer();
		// Null and the zero-length string both count as empty under TextUtils.isEmpty.
		if (TextUtils.isEmpty(userAnswer))
			return NO_ANSWER;
		else {
			// Example: for a question that is not subjective with right answer "AB", "AB" gives 1
			// and "BA" gives -1, since the match is exact.
			if (isZhuGuanQues)
				return HAVE_ANSWER;
			else
				return userAnswer.equals(rightAnswer) ? CORRECT_ANSWER : ERROR_ANSWER;
		}
	}

	public ArrayList<FenluResult> getFenluResults() {
		return fenluResults;
	}

	public void setFenluResults(ArrayList<FenluResult> fenluResults) {
		this.fenluResults = fenluResults;
	}

	@Override
	public String toString() {
		return "UserAnswer{userAnswer='" + userAnswer + "', questionId='"
				+ questionId + "', rightAnswer='" + rightAnswer + "', userScore="
				+ userScore + ", isZhuGuanQues=" + isZhuGuanQues
				+ ", answerResult=" + answerResult + ", fenluResults="
				+ fenluResults + ", userPics=" + userPics + ", answer="
				+ answer + "}";
	}
}
