/*
 * Parses a wrong-question list response, stores every entry with its options along with a
 * wrong-question record, then tells the caller's Handler how many entries arrived. Each element of
 * errorQursList becomes a Question holding content, answer and scoring fields, plus an
 * ErrorQuestion tying it to the response's courseID and the current user id; both share the
 * questionID. Storage happens inside the loop, so entries saved before a JSONException stay saved
 * and no message is sent.
 */
package com.obdera.jmlpalmtop.exam.parse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.data.ExamQuestionDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.QuestionOption;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 错题解析
 * 
 */

public class ErrorQuestionParser {

	private Handler handler;

	public ErrorQuestionParser(Handler handler) {
		this.handler = handler;
	}

	@SuppressLint("NewApi")
	public void parse(String obj) {
		try {
			Logger.debug("request", obj);
			JSONObject json = new JSONObject(obj);
			// endRow is read up front and returned in the message; optInt yields 0 when it is
			// absent.
			int rowCount = json.optInt("endRow");
			String courseID = json.optString("courseID");
			JSONArray questions = new JSONArray();
			// getJSONArray throws when errorQursList is missing, jumping straight to the catch
			// without notifying the handler.
			questions = json.getJSONArray("errorQursList");
			for (int j = 0; j < questions.length(); j++) {
				ErrorQuestion errorQuestion = new ErrorQuestion();
				Question question = new Question();
				JSONObject questionObs = questions.getJSONObject(j);
				errorQuestion
						.setLocationDesc(questionObs.optString("locationDesc"));
				errorQuestion.setUserAnswer(questionObs.optString("userAnswer"));
				errorQuestion.setCourseID(courseID);
				errorQuestion.setUserID(PageExtra.getUid());
				// If score is missing or not a number, Float.valueOf throws and splitScore is
				// skipped while limitMinute is already set; the error is swallowed and the entry
				// is still saved.
				try {
					question.setLimitMinute(questionObs.optString("limitMinute"));
					question.setScore(Float.valueOf(questionObs.optString("score")));
					question.setSplitScore(questionObs.optInt("splitScore"));
				} catch (Exception e) {}
				question.setQuesCount(questionObs.optString("quesCount"));
				String questionID = questionObs.optString("questionID");
				question.setId(questionID);
				errorQuestion.setQuestionID(questionID);
				question.setAnalysis(questionObs.optString("analysis"));
				question.setViewTypeName(questionObs.optString("viewTypeName"));
				question.setContent(questionObs.optString("content"));
				question.setParentID(questionObs.optString("parentID"));
				question.setQuesViewType(questionObs.optString("quesViewType"));
				question.setAnswer(questionObs.optString("rightAnswer"));
				question.setQuesTypeID(questionObs.optInt("quesType"));
				question.setQuesRight(questionObs.optString("quesRight"));
				// 问题的选项
				JSONArray options = questionObs.getJSONArray("optionList");
				// optionList is required on every entry; each option is stored as soon as it is
				// read, carrying its own questionID field.
				for (int i = 0; i < options.length(); i++) {
					JSONObject option = options.getJSONObject(i);
					QuestionOption optionObj = new QuestionOption();
					optionObj.setQuesValue(option.optString("quesValue"));
					optionObj.setQuesOption(option.optString("quesOption"));
					optionObj.setSequence(option.optString("sequence"));
					optionObj.setQuestionId(option.optString("questionID"));
					ExamDbStore.saveQuestionOption(optionObj);
				}
				ExamDbStore.saveQuestion(question);
				ExamQuestionDao.saveErrorQuestion(errorQuestion);
			}
			// The bundle carries the number of entries received and endRow, sent under message
			// code 933.
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("arraylenth", questions.length());
			bundle.putInt("endRow", rowCount);
			msg.setData(bundle);
			msg.what = 933;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			Logger.error("ErrorQuestionParser", "ErrorQuestionParser error");
			e.printStackTrace();
		}

	}

}
