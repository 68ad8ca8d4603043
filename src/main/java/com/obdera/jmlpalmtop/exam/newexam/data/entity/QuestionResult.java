/*
 * Records one question's outcome for a user (paper score id, result code, score rate, question id,
 * answer and entry time) plus details such as split score, type id, score and correct answer, and
 * passes it as a Parcelable. Only the six fields given to the six-argument constructor cross a
 * Parcel; quesTime, splitScore, quesTypeID, score and answer come back at their defaults after
 * unparceling.
 */
package com.obdera.jmlpalmtop.exam.newexam.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 试题实体类 属性多了点-.-
 */
public class QuestionResult implements Parcelable {
	/**
	 * Codes for result: RESULT_WRONG 0, RESULT_CORRECT 1, RESULT_ZHUGUAN 2; wrong is 0 here but -1
	 * in UserAnswer.
	 */
	public static final int RESULT_WRONG = 0;
	public static final int RESULT_CORRECT = 1;
	public static final int RESULT_ZHUGUAN = 2;

	private int paperScoreID;//试卷id问题
	private int result;// 结果
	private String questionID;
	// 用户得分率:
	// 非主观题：0 或者 1 ;
	// 主观题:0-1之间的数字; 举例:半对半错就是 0.5
	private String userScore;
	private String userAnswer;// 用户答案

	/**
	 * 做题时间
	 */
	private int quesTime;
	/**
	 * 录题时间
	 */
	private String createTime;

	/* 下面的属性在保存时不用传 */
	private float splitScore ;//每个题目的具体分值
	// 试题类型ID
	private int quesTypeID;
	private float score ;
	private String answer;
	
	
	
	public int getQuesTime() {
		return quesTime;
	}

	public void setQuesTime(int quesTime) {
		this.quesTime = quesTime;
	}

	public float getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(float splitScore) {
		this.splitScore = splitScore;
	}

	public int getQuesTypeID() {
		return quesTypeID;
	}

	public void setQuesTypeID(int quesTypeID) {
		this.quesTypeID = quesTypeID;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public static Parcelable.Creator<QuestionResult> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
		public QuestionResult[] newArray(int size) {
			return new QuestionResult[size];
		}

		public QuestionResult createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these reads take two ints and then
			// userScore, questionID, userAnswer and createTime, matching both writeToParcel and
			// the constructor's parameter order.
			return new QuestionResult(source.readInt(), source.readInt(),
					source.readString(), source.readString(), source.readString(),source.readString());
		}
	};

	public QuestionResult() {
	}

	/**
	 * userScore comes before questionID here; both are Strings, so swapping them at a call site
	 * still compiles and silently mixes the two values.
	 */
	public QuestionResult(int paperScoreID, int result,String userScore,String questionID, String userAnswer,String createTime) {
		this.paperScoreID = paperScoreID;
		this.result = result;
		this.userScore = userScore;
		this.questionID = questionID;
		this.userAnswer = userAnswer;
		this.createTime=createTime;
	}

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public int getPaperScoreID() {
		return paperScoreID;
	}

	public void setPaperScoreID(int paperScoreID) {
		this.paperScoreID = paperScoreID;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes exactly what CREATOR reads back; a change here needs the same change in
		// createFromParcel and the constructor.
		dest.writeInt(paperScoreID);
		dest.writeInt(result);
		dest.writeString(userScore);
		dest.writeString(questionID);
		dest.writeString(userAnswer);
		dest.writeString(createTime);
	}
	

}
