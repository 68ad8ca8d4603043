/*
 * Serializable pairing of a homework question with how many times it has already been given.
 */
package com.obdera.jmlpalmtop.exam.teacher.entity;

import com.obdera.jmlpalmtop.homework.entity.Question;

import java.io.Serializable;

/**
 * 随堂测里的一道题：题目本身，以及它在随堂测中已出过的次数
 */
public class SceneQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Question question;

	/**
	 * Only getters exist, so these fields can be set only through reflection or serialization.
	 */
	private String quesAlready;

	public Question getQuestion() {
		return question;
	}

	public String getQuesAlready() {
		return quesAlready;
	}
}
