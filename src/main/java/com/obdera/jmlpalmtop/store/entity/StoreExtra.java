/*
 * Static fields carry data from one page to the next: a caller sets values before starting a page,
 * and the receiving page reads them. StoreQuestionListActivity reads cmd and the exam question ID
 * list, then resets them to 0 and null so a later visit does not reuse stale values. Because every
 * field is static, all pages in the process share one copy, and each getter returns the same list
 * or map object its setter stored.
 */
package com.obdera.jmlpalmtop.store.entity;

import com.obdera.jmlpalmtop.homework.entity.QuestionResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 页面间交换数据的类
 */

public class StoreExtra {
	private static int cmd;
	private static ArrayList<QuestionResult> questionResults;
	private static ArrayList<String> doneQuestionIds;
	private static ArrayList<String> allExamQuestionIds;
	
	/**
	 * This map is public, so it can be read or replaced directly as well as through the accessors.
	 */
	public static HashMap<String, ArrayList<Integer>> optionSelectAnswerMap;
	
	private static int useTime;

	public static HashMap<String, ArrayList<Integer>> getOptionSelectAnswerMap() {
		return optionSelectAnswerMap;
	}

	public static void setOptionSelectAnswerMap(
			HashMap<String, ArrayList<Integer>> optionSelectAnswerMap) {
		StoreExtra.optionSelectAnswerMap = optionSelectAnswerMap;
	}

	public static ArrayList<QuestionResult> getQuestionResults() {
		return questionResults;
	}

	public static void setQuestionResults(ArrayList<QuestionResult> questionResults) {
		StoreExtra.questionResults = questionResults;
	}

	public static ArrayList<String> getDoneQuestionIds() {
		return doneQuestionIds;
	}

	public static void setDoneQuestionIds(ArrayList<String> doneQuestionIds) {
		StoreExtra.doneQuestionIds = doneQuestionIds;
	}

	public static ArrayList<String> getAllExamQuestionIds() {
		return allExamQuestionIds;
	}

	public static void setAllExamQuestionIds(ArrayList<String> allExamQuestionIds) {
		StoreExtra.allExamQuestionIds = allExamQuestionIds;
	}

	public static int getCmd() {
		return cmd;
	}

	public static void setCmd(int cmd) {
		StoreExtra.cmd = cmd;
	}

	public static int getUseTime() {
		return useTime;
	}

	public static void setUseTime(int useTime) {
		StoreExtra.useTime = useTime;
	}
	
}
