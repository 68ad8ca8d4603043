/*
 * Downloads an exam paper with a GET request and parses it on a separate thread, reporting results
 * only through the supplied Handler. The Volley response itself always carries false, so
 * deliverResponse and onResult receive no paper data. The background thread first saves the raw
 * JSON under the paper ID, then parses it. On success it sends message 14 with a map holding
 * "msg", "taskQuestion" and the sorted "questions". When the server code is not "1",
 * parseQuestions sends message 10000 with the server message instead, and message 14 is not sent.
 */
package com.obdera.jmlpalmtop.exam.paper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.exam.parse.ExamPaperParser;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷题目请求
 * 
 * @description 试卷请求
 * 
 */
public class PaperQuestionRequest2 extends Request<Boolean> {
	/**
	 * 试卷ID
	 */
	private String paperId;
	/**
	 * 接收解析结果的Handler
	 */
	private Handler handler;

	/**
	 * The context argument is not stored; handler receives every parse result and paperId is the
	 * key the raw JSON is saved under.
	 */
	public PaperQuestionRequest2(Handler handler, Context context, String url,
			Response.ErrorListener listener, String paperId) {
		super(Method.GET, url, listener);
		this.handler = handler;
		this.paperId = paperId;
	}

	/**
	 * Called by deliverResponse with the Volley result, which is always false; the body is empty,
	 * so a subclass must override it to react.
	 */
	protected void onResult(Boolean response) {

	}

	@Override
	protected void deliverResponse(Boolean response) {
		this.onResult(response);

	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset that HttpHeaderParser reads from the response
			// headers.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Saving and parsing run on a new thread, so parseNetworkResponse returns before they
			// finish; callers must wait for the Handler messages, not for deliverResponse.
			new Thread() {
				public void run() {
					AppLog.log(">]paperId1="+paperId);
					// The raw JSON is saved before parsing, so it is stored even when the code
					// check or the parse fails.
					ExamPaperParser.saveExamPaper(json, paperId);
					HashMap<String, Object> question = parseQuestions(
							json, handler);
					if (question != null) {
						Message msg = new Message();
						// When parseQuestions hit an exception, the map sent here is empty, so the
						// receiver may find no "questions" key.
						msg.what = 14;
						msg.obj = question;
						handler.sendMessage(msg);
					}
				}
			}.start();

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// This is the value deliverResponse will pass on, regardless of what the thread produces.
		return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * Returns null only after sending message 10000 for a non-"1" code; otherwise returns the map,
	 * which stays empty if any exception stops the parse.
	 */
	protected HashMap<String, Object> parseQuestions(String json, Handler handler) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HomeworkQuestion taskQuestion = new HomeworkQuestion();
		try {
			JSONObject obj = new JSONObject(json);
			String code = obj.optString("code");
			String msg = obj.optString("msg");
			// optString turns a numeric code 1 into "1" as well, so both {"code":1} and
			// {"code":"1"} pass; a missing code gives "" and fails.
			if (!"1".equals(code)) {
				Message msg2 = new Message();
				msg2.what = 10000;
				msg2.obj = msg;
				handler.sendMessage(msg2);
				return null;
			}
			JSONObject quesInfo = new JSONObject(json);
			taskQuestion.setCacheKey(quesInfo.optString("cacheKey"));
			taskQuestion.setSiteCourseID(quesInfo.optString("siteCourseID"));
			taskQuestion.setCourseID(quesInfo.optString("courseID"));
			taskQuestion.setChapterID(quesInfo.optString("chapterID"));
			taskQuestion.setChapterName(quesInfo.optString("chapterName"));
			taskQuestion.setOutChapterID(quesInfo.optString("outChapterID"));

			// 将试题答案部分放在缓存中
			JSONArray jsonArray = quesInfo.optJSONArray("entrySubjectList");
			// entrySubjectList goes straight to the cache helper; optJSONArray yields null when
			// the key is absent.
			ExamQuestionUtils.saveQuestionCache(jsonArray);
			ArrayList<Question> questions = new ArrayList<Question>();
			JSONArray question = quesInfo.optJSONArray("questionList");
			// A missing questionList makes question null, and length() then throws; the generic
			// catch ends the parse with an empty map.
			int len1 = question.length();
			for (int i = 0; i < len1; i++) {
				Question ques = new Question();
				JSONObject obj1 = question.getJSONObject(i);
				ques.setId(obj1.optString("questionID"));
				ques.setParentID(obj1.optString("parentID"));
				ques.setQuesTypeID(obj1.optInt("quesType"));
				ques.setQuesViewType(obj1.optString("quesViewType"));
				ques.setContent(obj1.optString("content"));
				ques.setAnswer(obj1.optString("rightAnswer"));
				ques.setAnalysis(obj1.optString("analysis"));
				ques.setQuesCount(obj1.optString("quesCount"));
				ques.setQuesRight(obj1.optString("quesRight"));
				ques.setViewTypeName(obj1.optString("typeTitle"));
				try {
					ques.setLimitMinute(obj1.optString("limitMinute"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Both values share one try: with "score":"" Float.valueOf throws
					// NumberFormatException, and splitScore is then never set either.
					ques.setScore(Float.valueOf(obj1.optString("score")));
					ques.setSplitScore(Float.valueOf(obj1
							.optString("splitScore")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ArrayList<Option> options = new ArrayList<Option>();
				JSONArray option = obj1.optJSONArray("optionList");
				// As with questionList, a question without optionList aborts the whole parse, not
				// just that question.
				int len2 = option.length();
				for (int j = 0; j < len2; j++) {
					Option op = new Option();
					JSONObject obj2 = option.optJSONObject(j);
					// The option's id is read from the option's "questionID" field.
					op.setId(obj2.optInt("questionID"));
					op.setOption(obj2.optString("quesOption"));
					op.setSequence(obj2.optInt("sequence"));
					op.setValue(obj2.optString("quesValue"));
					options.add(op);
				}
				ques.setOptions(options);
				questions.add(ques);
			}
			// These puts come only after every question is parsed, which is why a failure anywhere
			// leaves the map empty.
			map.put("msg", msg);
			map.put("taskQuestion", taskQuestion);
			// The order comes from Question's own natural ordering.
			Collections.sort(questions);
			map.put("questions", questions);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
