/*
 * Serializable item of a selection dialog with an ID and a name.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

import java.io.Serializable;

/**
 * 选择框（ClassSelectDialog）里的一项：编号和显示的名称
 */
public class DialogEntity implements Serializable {

	/**
	 * A fixed value keeps serialized instances compatible when the class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
