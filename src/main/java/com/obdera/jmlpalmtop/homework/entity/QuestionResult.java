/*
 * Parcelable record of the outcome for one answered question: the paper score entry, the result
 * code, the user's score and answer, the question ID and creation time, plus scoring and type
 * details. Only six fields cross a Parcel, and writeToParcel and CREATOR must handle them in the
 * same order: paperScoreID, result, userScore, questionID, userAnswer, then createTime. After a
 * parcel round trip, score, quesTypeID, parentID, splitScore, recordID, quesViewType and answer
 * come back as 0, 0.0 or null. Any field that must survive passing between components has to be
 * added to both the write and read sides in matching positions.
 */
package com.obdera.jmlpalmtop.homework.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回答问题结果
 */
public class QuestionResult implements Parcelable {

	/**
	 * Values for the result field. An object built with the no-argument constructor starts with
	 * result 0, which reads as RESULT_WRONG until set.
	 */
	public static final int RESULT_WRONG = 0;
	public static final int RESULT_CORRECT = 1;
	public static final int RESULT_ZHUGUAN = 2;// 主观

	private int paperScoreID;
	private int result;
	private String userScore;
	private String questionID;
	private String userAnswer;
	private String createTime;
	private float score;
	private int quesTypeID;
	private String parentID;
	private float splitScore;
	private String recordID;
	private String quesViewType;
	private String answer;

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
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

	/**
	 * Returns the same shared CREATOR instance on every call.
	 */
	public static Parcelable.Creator<QuestionResult> getCreator() {
		return CREATOR;
	}

	/**
	 * Reads two ints, then four strings, matching the write order exactly. Java evaluates
	 * constructor arguments left to right, so the read order follows the argument order.
	 * Reordering either the arguments or the writes would put values into the wrong fields.
	 */
	public static final Creator<QuestionResult> CREATOR = new Creator<QuestionResult>() {
		@Override
		public QuestionResult createFromParcel(Parcel source) {

			return new QuestionResult(source.readInt(), source.readInt(),
					source.readString(), source.readString(),
					source.readString(), source.readString());
		}

		@Override
		public QuestionResult[] newArray(int size) {
			return new QuestionResult[size];
		}
	};

	/**
	 * Leaves every field at its default: ints and floats at 0, strings null.
	 */
	public QuestionResult() {
	}

	/**
	 * The parameter order mirrors the parcel layout, which is what lets CREATOR pass reads
	 * straight through.
	 */
	public QuestionResult(int paperScoreID, int result, String userScore,
			String questionID, String userAnswer, String createTime) {
		this.paperScoreID = paperScoreID;
		this.result = result;
		this.userScore = userScore;
		this.questionID = questionID;
		this.userAnswer = userAnswer;
		this.createTime = createTime;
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
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write sequence has to stay in step with createFromParcel. Appending a field means
		// reading it last there too.
		dest.writeInt(paperScoreID);
		dest.writeInt(result);
		dest.writeString(userScore);
		dest.writeString(questionID);
		dest.writeString(userAnswer);
		dest.writeString(createTime);
	}

}
