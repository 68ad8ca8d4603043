/*
 * Holds the summary of one finished exam (question counts, score, correct rate, time spent in
 * seconds, paper name and id) and passes it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the nine fields in the same order and with the
 * same types, and CREATOR is what the platform calls to rebuild an instance.
 */
package com.obdera.jmlpalmtop.exam.newexam.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考试结果信息实体bean
 */
public class ExamResultBean implements Parcelable {

	/** 总题数 */
	private int totalQuesCount;
	/** 完成题数 */
	private int doneQuesCount;
	/** 正确题数 */
	private int rightAnswerCount;
	/** 错误题数 */
	private int wrongAnswerCount;
	/** 考试得分 */
	private float examScore;
	/** 正确率 */
	private double rightRate;
	/** 花费的时间 单位秒 */
	private int spendTimeSecond;
	/** 试卷名称 */
	private String paperName;
	/** 试卷ID */
	private String paperId;

	public int getDoneQuesCount() {
		return doneQuesCount;
	}

	public void setDoneQuesCount(int doneQuesCount) {
		this.doneQuesCount = doneQuesCount;
	}

	public float getExamScore() {
		return examScore;
	}

	public void setExamScore(float examScore) {
		this.examScore = examScore;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getRightAnswerCount() {
		return rightAnswerCount;
	}

	public void setRightAnswerCount(int rightAnswerCount) {
		this.rightAnswerCount = rightAnswerCount;
	}

	public double getRightRate() {
		return rightRate;
	}

	public void setRightRate(double rightRate) {
		this.rightRate = rightRate;
	}

	public int getSpendTimeSecond() {
		return spendTimeSecond;
	}

	public void setSpendTimeSecond(int spendTimeSecond) {
		this.spendTimeSecond = spendTimeSecond;
	}

	public int getTotalQuesCount() {
		return totalQuesCount;
	}

	public void setTotalQuesCount(int totalQuesCount) {
		this.totalQuesCount = totalQuesCount;
	}

	public int getWrongAnswerCount() {
		return wrongAnswerCount;
	}

	public void setWrongAnswerCount(int wrongAnswerCount) {
		this.wrongAnswerCount = wrongAnswerCount;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the content flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: the Parcel constructor reads in the same sequence, so a
		// field added, removed or moved must change in both places, or later values shift into the
		// wrong fields.
		dest.writeInt(this.totalQuesCount);
		dest.writeInt(this.doneQuesCount);
		dest.writeInt(this.rightAnswerCount);
		dest.writeInt(this.wrongAnswerCount);
		dest.writeFloat(this.examScore);
		dest.writeDouble(this.rightRate);
		dest.writeInt(this.spendTimeSecond);
		dest.writeString(this.paperName);
		dest.writeString(this.paperId);
	}

	public ExamResultBean() {
	}

	/**
	 * Called by CREATOR; each read must match the type and position of the matching write, e.g.
	 * examScore is read as a float and rightRate as a double.
	 */
	protected ExamResultBean(Parcel in) {
		this.totalQuesCount = in.readInt();
		this.doneQuesCount = in.readInt();
		this.rightAnswerCount = in.readInt();
		this.wrongAnswerCount = in.readInt();
		this.examScore = in.readFloat();
		this.rightRate = in.readDouble();
		this.spendTimeSecond = in.readInt();
		this.paperName = in.readString();
		this.paperId = in.readString();
	}

	/**
	 * Lets the platform rebuild instances from a Parcel and allocate typed arrays of them.
	 */
	public static final Parcelable.Creator<ExamResultBean> CREATOR = new Parcelable.Creator<ExamResultBean>() {
		public ExamResultBean createFromParcel(Parcel source) {
			return new ExamResultBean(source);
		}

		public ExamResultBean[] newArray(int size) {
			return new ExamResultBean[size];
		}
	};

	@Override
	public String toString() {
		// Lists every field, with the paper name and id in quotes.
		return "ExamResultBean{" + "totalQuesCount=" + totalQuesCount
				+ ", doneQuesCount=" + doneQuesCount + ", rightAnswerCount="
				+ rightAnswerCount + ", wrongAnswerCount=" + wrongAnswerCount
				+ ", examScore=" + examScore + ", rightRate=" + rightRate
				+ ", spendTimeSecond=" + spendTimeSecond + ", paperName='"
				+ paperName + '\'' + ", paperId='" + paperId + '\'' + '}';
	}
}
