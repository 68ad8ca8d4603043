/*
 * Holds one subject category node (parent id, sort key, id, name) and its child list, so
 * categories nest into a tree through entrySubjects. Equality and hashing use only the name and
 * the sort key, so two nodes with different ids or parents but the same subjectName and seqencing
 * count as equal in sets and as map keys.
 */
package com.obdera.jmlpalmtop.exam.fenluti.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 科目分类实体类
 */
public class EntrySubject implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 父类ID */
	private String parentID;
	/** 分类排序 */
	private String seqencing;
	/** 科目分类ID */
	private String subjectClassifyID;
	/** 科目分类名字 */
	private String subjectName;
	/** 二级科目实体类集合 */
	private List<EntrySubject> entrySubjects;

	public List<EntrySubject> getEntrySubjects() {
		return entrySubjects;
	}

	public void setEntrySubjects(List<EntrySubject> entrySubjects) {
		this.entrySubjects = entrySubjects;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public String getSeqencing() {
		return seqencing;
	}

	public void setSeqencing(String seqencing) {
		this.seqencing = seqencing;
	}

	public String getSubjectClassifyID() {
		return subjectClassifyID;
	}

	public void setSubjectClassifyID(String subjectClassifyID) {
		this.subjectClassifyID = subjectClassifyID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		EntrySubject that = (EntrySubject) o;

		// Null-safe comparison: two null names match, a null against a non-null does not; ids,
		// parent and children play no part.
		if (getSubjectName() != null ? !getSubjectName().equals(that.getSubjectName()) : that.getSubjectName() != null)
			return false;
		if (getSeqencing() != null ? !getSeqencing().equals(that.getSeqencing()) : that.getSeqencing() != null)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = getSubjectName() != null ? getSubjectName().hashCode() : 0;
		// Combines the same two fields as equals with the usual 31 multiplier, a null counting as
		// 0, so objects that are equal get equal hashes.
		result = 31 * result + (getSeqencing() != null ? getSeqencing().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "EntrySubject{" + "parentID='" + parentID + '\''
				+ ", seqencing='" + seqencing + '\''
				+ ", subjectClassifyID='" + subjectClassifyID + '\''
				+ ", subjectName='" + subjectName + '\'' + ", entrySubjects="
				+ entrySubjects + '}';
	}

}
