/*
 * Holds the state of a question session in static fields and rebuilds it from the JSON list that
 * the loaders store under QuestionCacheKeys.listCacheKey. initQuestionCache assigns each
 * displayable question its part, number and child position and fills the answer map. When
 * isErrorMode was set beforehand, it also appends to the error list, then clears isErrorMode.
 * findQuestionById re-reads the stored list and converts one entry, taking the total count from
 * questionIds, so it expects initQuestionCache to have run on the same list.
 */
package com.obdera.jmlpalmtop.question.cache;

import com.alibaba.fastjson.TypeReference;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 题目缓存
 * 
 * 
 */
public class QuestionCache {

	/**
	 * Display order of question IDs as strings: top-level questions and group children, never
	 * group headers themselves.
	 */
	public static ArrayList<String> questionIds = new ArrayList<String>();

	/**
	 * Keyed by question ID string; holds an entry for every question that is not a group header,
	 * children included.
	 */
	public static HashMap<String, UserAnswer> userAnswerMap = new HashMap<String, UserAnswer>();

	/**
	 * Uses the same keys as questionIds and gives each one its part, number and child position.
	 */
	public static HashMap<String, QuestionArray> questionArrayMap = new HashMap<String, QuestionArray>();

	/**
	 * initQuestionCache does not clear this list; it only appends to it while isErrorMode is true.
	 */
	public static ArrayList<ErrorQuestion> errorQuestionList = new ArrayList<ErrorQuestion>();

	/**
	 * Read by recordUserAnswer during initQuestionCache, which sets it back to false at the end.
	 */
	public static boolean isErrorMode = false;

	/**
	 * 确定题目顺序，将其存入map中
	 */
	public static void initQuestionCache(){
		// The stored JSON is parsed fresh on every call, and the order of that list decides all
		// numbering.
		List<StuCommonQuestion> stuCommonQuestionList = com.alibaba.fastjson.JSON.parseObject(AppSettings.getInstance().getString(QuestionCacheKeys.listCacheKey,""),new TypeReference<List<StuCommonQuestion>>() {
		});
		// part counts parts from 1; second is the running number inside the current part.
		int part = 0;
		int second = 0;
		// 首次遇到题组时重置分区名
		int firstGroup = 1;
		String partName = null;
		// The three maps and lists are reset so a new load replaces the previous session;
		// errorQuestionList is left as it is.
		questionIds.clear();
		userAnswerMap.clear();
		questionArrayMap.clear();
		QuestionArray questionArray;
		for (int i = 0; i < stuCommonQuestionList.size(); i++) {
			StuCommonQuestion stuCommonQuestion = stuCommonQuestionList.get(i);
			int parentId = stuCommonQuestion.parentID;
			String questionId = "" + stuCommonQuestion.questionID;
			// second advances for every entry, group children and headers included, before any
			// reset below.
			second++;
			// Type 5 marks a group; its children are found anywhere in the list by parentID,
			// numbered 1, 2, ... by childIndex, and share one questionIndex. Example: A, B (top
			// level, name X), G (type 5), then C and D with parentID G and name Y. A becomes part
			// 1 #1 and B part 1 #2; at G partName is cleared, so C opens part 2, and C and D both
			// get #1 with childIndex 1 and 2.
			if (5 == stuCommonQuestion.quesTypeID) {
				// Only the first group clears partName; a later group stays in the current part
				// and takes the running second as its number.
				if (firstGroup != 0) {
					firstGroup = 0;
					partName = null;
				}
				int sum = 0;
				for (int j = 0; j < stuCommonQuestionList.size(); j++) {
					StuCommonQuestion question = stuCommonQuestionList.get(j);
					// Each group scans the whole list, so the cost grows with the square of the
					// list size.
					if (stuCommonQuestion.questionID == question.parentID) {
						questionId = "" + question.questionID;
						if (partName == null) {
							partName = question.viewTypeName;
							part++;
							second = 1;
						}
						sum++;
						questionArray = new QuestionArray();
						questionArray.setQuestionId(questionId);
						questionArray.setPartName(partName);
						questionArray.setChildIndex(sum);
						questionArray.setPartIndex(part);
						questionArray.setQuestionIndex(second);
						questionArrayMap.put(questionId, questionArray);
						questionIds.add("" + questionId);
					}
				}

			} else if (parentId == 0) {
				if (partName == null || !partName.equals(stuCommonQuestion.viewTypeName)) {
					partName = stuCommonQuestion.viewTypeName;
					part++;
					second = 1;
				}
				questionArray = new QuestionArray();
				questionArray.setQuestionId(questionId);
				questionArray.setPartName(partName);
				questionArray.setChildIndex(0);
				questionArray.setPartIndex(part);
				questionArray.setQuestionIndex(second);
				questionArrayMap.put(questionId, questionArray);
				questionIds.add("" + questionId);
			}
			// Group headers have no answer of their own; every other entry, children included,
			// gets a UserAnswer.
			if (stuCommonQuestion.quesTypeID != 5){
				recordUserAnswer(stuCommonQuestion);
			}
		}
		isErrorMode = false;
	}

	/**
	 * 记录用户答案
	 */
	private static void recordUserAnswer(StuCommonQuestion stuCommonQuestion) {
		// In error mode each answered question is also copied into errorQuestionList, tagged with
		// the current user ID.
		if (isErrorMode) {
			ErrorQuestion errorQuestion = new ErrorQuestion();
			errorQuestion.setLocationDesc(stuCommonQuestion.locationDesc);
			errorQuestion.setUserAnswer(stuCommonQuestion.userAnswer);
			errorQuestion.setUserID(PageExtra.getUid());
			errorQuestion.setQuestionID("" + stuCommonQuestion.questionID);
			errorQuestionList.add(errorQuestion);
		}
		UserAnswer userAnswer = new UserAnswer();
		userAnswer.setQuestionId("" + stuCommonQuestion.questionID);
		userAnswer.setUserAnswer(stuCommonQuestion.userAnswer);
		if (stuCommonQuestion.userScore == 0) {
			userAnswer.setUserScore((float) 0);
		} else {
			userAnswer.setUserScore((float) stuCommonQuestion.userScore);
		}
		userAnswer.setRightAnswer(stuCommonQuestion.rightAnswer);
		userAnswer.setAnswerResult(stuCommonQuestion.ansResult);
		// Type 4 sets the ZhuGuanQues flag; other types leave its default.
		if (stuCommonQuestion.quesTypeID == 4){
			userAnswer.setZhuGuanQues(true);
		}
		// A repeated question ID replaces the earlier entry.
		userAnswerMap.put(userAnswer.getQuestionId(), userAnswer);
	}

	/**
	 * 根据ID寻找题目实例
	 */
	public static com.obdera.jmlpalmtop.homework.entity.Question findQuestionById(
			String questionID) {
		// Re-parses the whole stored list on every lookup and returns null when no entry's ID
		// matches.
		LinkedList<StuCommonQuestion> questionCache = com.alibaba.fastjson.JSON.parseObject(AppSettings.getInstance().getString(QuestionCacheKeys.listCacheKey, ""),new TypeReference<LinkedList<StuCommonQuestion>>() {
		});
		for (int i = 0; i < questionCache.size(); i++) {
			StuCommonQuestion stuCommonQuestion = questionCache.get(i);
			// IDs are compared as strings, e.g. "12" matches questionID 12.
			if (questionID.equals("" + stuCommonQuestion.questionID)){
				return toQuestion(stuCommonQuestion);
			}
		}
		return null;
	}

	/**
	 * 题目转换
	 */
	private static com.obdera.jmlpalmtop.homework.entity.Question toQuestion(StuCommonQuestion stuCommonQuestion) {
		com.obdera.jmlpalmtop.homework.entity.Question question = new com.obdera.jmlpalmtop.homework.entity.Question();
		question.setId("" + stuCommonQuestion.questionID);
		question.setContent(stuCommonQuestion.content);
		question.setAnswer(stuCommonQuestion.answer);
		question.setUserAnswer(stuCommonQuestion.userAnswer);
		question.setAnalysis(stuCommonQuestion.analysis);
		question.setQuesTypeID(stuCommonQuestion.quesTypeID);
		question.setParentID("" + stuCommonQuestion.parentID);
		question.setQuesViewType("" + stuCommonQuestion.quesViewType);
		question.setSplitScore((float) stuCommonQuestion.splitScore);
		question.setScore((float) stuCommonQuestion.score);
		question.setViewTypeName(stuCommonQuestion.viewTypeName);
		question.setQuesRight(stuCommonQuestion.quesRight);
		// 题目总数量
		question.setQuesCount("" + questionIds.size());
		List<com.obdera.jmlpalmtop.homework.entity.Option> optionList = new ArrayList<com.obdera.jmlpalmtop.homework.entity.Option>();
		// Options are copied in stored order, one Option per entry.
		for (int j = 0; j < stuCommonQuestion.questionOptionList.size(); j++) {
			StuCommonQuestion.QuestionOption homeWorkQuesOption = stuCommonQuestion.questionOptionList.get(j);
			com.obdera.jmlpalmtop.homework.entity.Option option = new com.obdera.jmlpalmtop.homework.entity.Option();
			option.setId(homeWorkQuesOption.questionID);
			option.setOption(homeWorkQuesOption.quesOption);
			option.setSequence(homeWorkQuesOption.sequence);
			option.setValue(homeWorkQuesOption.quesValue);
			optionList.add(option);
		}
		question.setOptions(optionList);
		return question;
	}
}
