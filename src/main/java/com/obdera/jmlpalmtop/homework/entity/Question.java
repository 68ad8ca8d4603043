/*
 * Serializable bean for one homework question. It holds the question text, answer key, analysis,
 * options, scores, statistics, and the user's current answer. Identity comes from Id alone.
 * Natural ordering sorts by numeric view type, then by numeric Id. getCommitPaperState derives a
 * status code from userAnswer, Options and answer. The getters for quesRight, totalCount and
 * quesViewType write defaults back into their fields, so the first read changes the object's state
 * and what toString prints. Both compareTo and getCommitPaperState expect their inputs ready
 * first: Id must be a numeric string, and Options must be set before the state is computed.
 */
package com.obdera.jmlpalmtop.homework.entity;

import android.text.TextUtils;

import com.obdera.frame.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 作业问题对象
 */
public class Question implements Serializable, Comparable<Question> {
	/** 未答题 */
	public static final int NO_ANSWER = 0;
	/** 已经选择答案 */
	public static final int HAVE_ANSWER = 2;
	/** 回答正确 */
	public static final int CORRECT_ANSWER = 3;
	/** 回答错误 */
	public static final int ERROR_ANSWER = 4;

	/**
	 * Serves as the identity key for equals and hashCode, and is parsed as an integer in compareTo
	 * when two questions share a view type.
	 */
	private String Id;
	private String parentID;
	private int quesTypeID;
	private String quesViewType;
	private String content;
	private String answer;
	private String analysis;
	private String limitMinute;
	private String optNum;
	private float score;
	private float splitScore;
	private String status;
	private String creator;
	private String modifyStatus;
	private String practiceID;
	private String practiceDate;
	private String totalCount;
	private String rightPercent;
	private boolean isNoData;
	/**
	 * Compared with the answer key as an exact, case-sensitive string. For example, "AB" matches
	 * "AB" but not "BA".
	 */
	private String userAnswer;
	private boolean isDone;
	private String quesRight;
	private String quesCount;
	private String viewTypeName;
	private String parentContent;
	private String siteCourseID;
	private String createTime;
	/**
	 * Must be non-null before getCommitPaperState reaches its size check. An empty list means the
	 * question has no selectable options.
	 */
	private List<Option> Options;
	private float parentScore;

	public float getParentScore() {
		return parentScore;
	}

	public void setParentScore(float parentScore) {
		this.parentScore = parentScore;
	}

	public String getViewTypeName() {
		return viewTypeName;
	}

	public void setViewTypeName(String viewTypeName) {
		this.viewTypeName = viewTypeName;
	}

	/**
	 * A null or empty value is replaced by "0" and stored, so callers parsing the count never see
	 * an empty string.
	 */
	public String getQuesRight() {
		if (TextUtils.isEmpty(quesRight)) {
			quesRight = "0";
		}
		return quesRight;
	}

	public void setQuesRight(String quesRight) {
		this.quesRight = quesRight;
	}

	public String getQuesCount() {
		return quesCount;
	}

	public void setQuesCount(String quesCount) {
		this.quesCount = quesCount;
	}

	public boolean isDone() {
		return isDone;
	}

	public void setDone(boolean isDone) {
		this.isDone = isDone;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public boolean isNoData() {
		return isNoData;
	}

	public void setNoData(boolean isNoData) {
		this.isNoData = isNoData;
	}

	public String getPracticeID() {
		return practiceID;
	}

	public void setPracticeID(String practiceID) {
		this.practiceID = practiceID;
	}

	public String getPracticeDate() {
		return practiceDate;
	}

	public void setPracticeDate(String practiceDate) {
		this.practiceDate = practiceDate;
	}

	/**
	 * Same default-and-store rule as getQuesRight: an empty total becomes "0" on first read.
	 */
	public String getTotalCount() {
		if (TextUtils.isEmpty(totalCount)) {
			totalCount = "0";
		}
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getRightPercent() {
		return rightPercent;
	}

	public void setRightPercent(String rightPercent) {
		this.rightPercent = rightPercent;
	}

	public float getSplitScore() {
		return splitScore;
	}

	public void setSplitScore(float splitScore) {
		this.splitScore = splitScore;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getModifyStatus() {
		return modifyStatus;
	}

	public void setModifyStatus(String modifyStatus) {
		this.modifyStatus = modifyStatus;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public int getQuesTypeID() {
		return quesTypeID;
	}

	public void setQuesTypeID(int quesTypeID) {
		this.quesTypeID = quesTypeID;
	}

	/**
	 * When StringUtils.isEmpty reports the field empty, "1" is stored. compareTo then treats
	 * questions without a view type as type 1.
	 */
	public String getQuesViewType() {
		if (StringUtils.isEmpty(quesViewType)) {
			quesViewType = "1";
		}
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(String limitMinute) {
		this.limitMinute = limitMinute;
	}

	public String getOptNum() {
		return optNum;
	}

	public void setOptNum(String optNum) {
		this.optNum = optNum;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAnswer() {
		return answer;
	}

	public String getContent() {
		return content;
	}

	public String getAnalysis() {
		return analysis;
	}

	public String getId() {
		return Id;
	}

	public List<Option> getOptions() {
		return Options;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setOptions(List<Option> options) {
		Options = options;
	}

	/**
	 * Both view types are parsed with Integer.valueOf, so a non-numeric value throws
	 * NumberFormatException during sorting. For example, view 1 with Id "7" against view 2 with Id
	 * "3" returns 1-2=-1, so the first sorts earlier. With equal views and Ids "10" and "4", it
	 * returns 6, so ascending Id order holds within a type.
	 */
	@Override
	public int compareTo(Question arg0) {
		int vtype1 = Integer.valueOf(this.getQuesViewType());
		int vtype2 = Integer.valueOf(arg0.getQuesViewType());
		// 先根据题型比较,如果题型相同,再根据Id比较
		if (vtype1 == vtype2) {
			int id1 = Integer.valueOf(this.getId());
			int id2 = Integer.valueOf(arg0.getId());
			return id1 - id2;
		} else {
			return vtype1 - vtype2;
		}

	}

	/**
	 * The checks run in order, and the first match wins. An empty userAnswer gives NO_ANSWER (0)
	 * even when Options is empty. Any answer with no options gives HAVE_ANSWER (2), since there is
	 * no key comparison. An exact match with the answer key gives CORRECT_ANSWER (3), and anything
	 * else gives ERROR_ANSWER (4). For example, userAnswer "C" against answer "C" with four
	 * options returns 3.
	 */
	public int getCommitPaperState() {
		String answer = getUserAnswer();
		if (TextUtils.isEmpty(answer)) {
			return NO_ANSWER;
		} else if (Options.size() == 0) {
			return HAVE_ANSWER;
		} else if (answer.equals(this.answer)) {
			return CORRECT_ANSWER;
		} else {
			return ERROR_ANSWER;
		}

	}

	public String getParentContent() {
		return parentContent;
	}

	public void setParentContent(String parentContent) {
		this.parentContent = parentContent;
	}

	public String getSiteCourseID() {
		return siteCourseID;
	}

	public void setSiteCourseID(String siteCourseID) {
		this.siteCourseID = siteCourseID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only Id, matching equals. A null Id hashes to 31.
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Question other = (Question) obj;
		// Two questions with null Ids are equal to each other, but a null Id never equals a
		// non-null one.
		if (Id == null) {
			if (other.Id != null)
				return false;
		} else if (!Id.equals(other.Id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints raw fields, not the getters, so the defaults "0" and "1" appear only after the
		// matching getters have run.
		return "Question{" + "Id='" + Id + '\'' + ", parentID='" + parentID
				+ '\'' + ", quesTypeID=" + quesTypeID + ", quesViewType='"
				+ quesViewType + '\'' + ", content='" + content + '\''
				+ ", answer='" + answer + '\'' + ", analysis='" + analysis
				+ '\'' + ", limitMinute='" + limitMinute + '\'' + ", optNum='"
				+ optNum + '\'' + ", score=" + score + ", splitScore="
				+ splitScore + ", status='" + status + '\'' + ", creator='"
				+ creator + '\'' + ", modifyStatus='" + modifyStatus + '\''
				+ ", practiceID='" + practiceID + '\'' + ", practiceDate='"
				+ practiceDate + '\'' + ", totalCount='" + totalCount + '\''
				+ ", rightPercent='" + rightPercent + '\'' + ", isNoData="
				+ isNoData + ", userAnswer='" + userAnswer + '\''
				+ ", isDone=" + isDone + ", quesRight='" + quesRight + '\''
				+ ", quesCount='" + quesCount + '\'' + ", viewTypeName='"
				+ viewTypeName + '\'' + ", parentContent='" + parentContent
				+ '\'' + ", siteCourseID='" + siteCourseID + '\''
				+ ", createTime='" + createTime + '\'' + ", Options=" + Options
				+ '}';
	}
}
