/*
 * Sends favorited-question requests through the application's Volley queue and indexes question
 * lists by section. Both request methods get their URLs from one ExamStoreApi built in the
 * constructor, so they share its captured request time. removeQuestionFromStore reports through a
 * ResultCallback, and indexQuestionsByPart works only on the list it is given.
 */
package com.obdera.jmlpalmtop.store.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionArray;
import com.obdera.jmlpalmtop.store.db.StoreDao;
import com.obdera.jmlpalmtop.store.net.ResultCallback;
import com.obdera.jmlpalmtop.store.net.StuCollectRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 收藏题管理类 */

public class StoreQuestionManager {
	private ExamStoreApi examApi;
	private Handler handler;
	private Context context;
	public StoreQuestionManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		examApi = new ExamStoreApi(context);
	}
	
	/** 收藏试题*/
	public void addQuestionToStore(String courseId, String currentPage) {
		// Only failure is reported from here, as message 936 to the caller's handler. All calls
		// share one Volley request queue.
		String url = examApi.fetchQuestionPage(courseId,currentPage);
		StuCollectRequest collectRequest = new StuCollectRequest(handler,
				context, url, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(936);
					}
				});
		BaseApplication.getRequestQueue().add(collectRequest);
	}
	
	/** 取消收藏试题*/
	public void removeQuestionFromStore(final String questionId, final String courseId, final int position, final ResultCallback<Integer> callback) {
		String url = examApi.removeStoreQuestion(questionId, courseId);
		// The response is parsed as JSON, and only code "1" counts as success. Only then is the
		// StoreDao row for this course and question deleted, before onSuccess receives the
		// caller's list position. Any other code, unparsable text or network error ends in
		// onFailure and leaves local data untouched.
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String r) {
				try {
					JSONObject json = new JSONObject(r);
					String code = json.optString("code");
					if ("1".equals(code)) {
						StoreDao.deleteStoreQuestion(courseId, questionId);
						callback.onSuccess(position);
					} else {
						callback.onFailure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailure();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.log("removeStoreQuestion", "net error");
				callback.onFailure();
			}
		}) ;
		
		BaseApplication.getRequestQueue().add(request);
	}
	
	/**
	 * Splits the sorted list into parts at each change of view type name, giving each question a
	 * 1-based part index and a 1-based index within its part. Example: sorted types A, A, B give
	 * (part 1, question 1), (part 1, question 2), (part 2, question 1).
	 */
	public HashMap<String, QuestionArray> indexQuestionsByPart(
			List<Question> questions) {
		// The sort is in place, so the caller's list is reordered. Part boundaries are found only
		// between neighbours in the order this sort produces.
		Collections.sort(questions);

		HashMap<String, QuestionArray> questionMappingTable = new HashMap<String, QuestionArray>();
		String prvViewTypeName = null;

		int questionIndex = 0;
		int partIndex = 0;

		for (int i = 0; i < questions.size(); i++) {
			questionIndex++;

			String viewTypename = questions.get(i).getViewTypeName();
			String questionId = questions.get(i).getId();

			// The first question and every change of name both start a new part and reset the
			// in-part counter to 1; the increment above only counts within a run.
			if (prvViewTypeName == null) {
				prvViewTypeName = viewTypename;
				questionIndex = 1;
				partIndex++;
			} else if (!prvViewTypeName.equals(viewTypename)) {
				prvViewTypeName = viewTypename;
				questionIndex = 1;
				partIndex++;

			}

			QuestionArray questionArray = new QuestionArray();
			questionArray.setQuestionId(questionId);

			questionArray.setPartName(prvViewTypeName);
			questionArray.setChildIndex(0);
			questionArray.setPartIndex(partIndex);
			questionArray.setQuestionIndex(questionIndex);

			// A repeated question ID overwrites the earlier entry, so the map can hold fewer
			// entries than the list. childIndex is always 0.
			questionMappingTable.put(questionId, questionArray);
		}
		return questionMappingTable;
	}

}
