/*
 * Carries one parsed result of a journal-entry answer as three strings (type, subject name,
 * count); it is Serializable so it can be kept inside a serialized UserAnswer.
 */
package com.obdera.jmlpalmtop.exam.fenluti.entity;

import java.io.Serializable;

/***
 * 分录题解析结果实体
 * 
 */
public class FenluResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 类型
	 */
	private String type;
	/***
	 * 科目名称
	 */
	private String subejctName;
	/***
	 * 计数
	 */
	private String count;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubejctName() {
		return subejctName;
	}

	public void setSubejctName(String subejctName) {
		this.subejctName = subejctName;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

}
