/*
 * Plain holder for one study-history row; it does not implement Serializable. Some accessor names
 * differ from the fields they touch: getUid/setUid use UserID, and getStudyTime/setStudyTime use
 * LastPlayPosition. equals and hashCode compare only Cwareid, VideoID, LastPlayPosition and
 * StudyDate. Two records for different users, cwid, URL or course are therefore equal when those
 * four match, and a HashSet keeps only one of them.
 */
package com.obdera.jmlpalmtop.course.entity;

public class History1 {
	
	private String Cwareid;
	private String UserID;
	private String VideoID;
	private String StudyDate;
	private String LastPlayPosition;
	private String cwid;
	private String cwareUrl;
	private String courseID;
	
	/**
	 * Reads UserID, which equals and hashCode ignore.
	 */
	public String getUid() {
		return UserID;
	}
	public void setUid(String uid) {
		this.UserID = uid;
	}
	public String getCwareid() {
		return Cwareid;
	}
	public void setCwareid(String cwareid) {
		this.Cwareid = cwareid;
	}
	public String getVideoid() {
		return VideoID;
	}
	public void setVideoid(String videoid) {
		this.VideoID = videoid;
	}
	/**
	 * Returns LastPlayPosition, since there is no separate study-time field.
	 */
	public String getStudyTime() {
		return LastPlayPosition;
	}
	public void setStudyTime(String studyTime) {
		this.LastPlayPosition = studyTime;
	}
	public String getStudyDate() {
		return StudyDate;
	}
	public void setStudyDate(String studyDate) {
		this.StudyDate = studyDate;
	}
	
	public String getCwareUrl() {
		return cwareUrl;
	}
	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}
	
	public String getCourseID() {
		return courseID;
	}
	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
	public String getCwid() {
		return cwid;
	}
	public void setCwid(String cwid) {
		this.cwid = cwid;
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		History1 history1 = (History1) o;

		// Null-safe comparison: two nulls count as equal, and null against a non-null value counts
		// as unequal.
		if (Cwareid != null ? !Cwareid.equals(history1.Cwareid) : history1.Cwareid != null)
			return false;
		if (VideoID != null ? !VideoID.equals(history1.VideoID) : history1.VideoID != null)
			return false;
		if (LastPlayPosition != null ? !LastPlayPosition.equals(history1.LastPlayPosition) : history1.LastPlayPosition != null)
			return false;
		return StudyDate != null ? StudyDate.equals(history1.StudyDate) : history1.StudyDate == null;

	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal objects get equal hashes. Each null field
		// adds 0; for example, all four null gives 0.
		int result = Cwareid != null ? Cwareid.hashCode() : 0;
		result = 31 * result + (VideoID != null ? VideoID.hashCode() : 0);
		result = 31 * result + (LastPlayPosition != null ? LastPlayPosition.hashCode() : 0);
		result = 31 * result + (StudyDate != null ? StudyDate.hashCode() : 0);
		return result;
	}
}
