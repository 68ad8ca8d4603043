/*
 * A Volley GET request for a student's saved questions that reports its outcome through Handler
 * messages and not through its result value. The body is decoded, and its entrySubjectList array
 * is cached through QuestionRequests. When code equals "1", collectQuesList is sorted by relOrder,
 * copied field by field into StuCommonQuestion objects with their options, and stored as JSON in
 * AppSettings. The handler receives message 933 after that save, or 12 for any other code or a
 * decode or JSON error. The Boolean passed on to onResult is false in every case.
 */
package com.obdera.jmlpalmtop.store.net;

import com.google.gson.Gson;
import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.question.bean.StuCollectBean;
import com.obdera.jmlpalmtop.question.bean.StuCollectBean.CollectQurs;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion.QuestionOption;
import com.obdera.jmlpalmtop.question.cache.QuestionCacheKeys;
import com.obdera.jmlpalmtop.question.cache.QuestionRequests;
import com.obdera.jmlpalmtop.common.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuCollectRequest extends Request<Boolean> {
	private Handler handler;

	public StuCollectRequest(Handler handler,Context cxt,String url, Response.ErrorListener longlistener) {
		super(Request.Method.GET, url, longlistener);
		this.handler = handler;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			String parser = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			try {
				JSONObject obj = new JSONObject(parser);
				// getString throws JSONException when "code" is absent, which leads to message 12.
				String code = obj.getString("code");
				// optJSONArray returns null when the key is missing, and that value is passed on
				// unchanged. This caching runs before the code check, so it happens for failed
				// responses too.
				JSONArray array = obj.optJSONArray("entrySubjectList");
				QuestionRequests.cacheEntrySubjects(array);
				if (code.equals("1")) {
					StuCollectBean scb = new Gson().fromJson(parser,StuCollectBean.class);
					LinkedList<StuCommonQuestion> list = new LinkedList<StuCommonQuestion>();
					List<CollectQurs> list1 = scb.collectQuesList;
					// The list is sorted in place in ascending relOrder: for relOrder 3 against 1,
					// compare returns 2, which places the second item first.
					Collections.sort(list1, new Comparator<CollectQurs>() {
						@Override
						public int compare(CollectQurs p1, CollectQurs p2) {
							return compareRelOrder(p1, p2);
						}

						public int compareRelOrder(CollectQurs p1, CollectQurs p2) {
							return p1.relOrder - p2.relOrder;
						}

					});
					for (int i = 0; i < list1.size(); i++) {
						CollectQurs cq = list1.get(i);
						StuCommonQuestion scq = new StuCommonQuestion();
						scq.parentID = cq.parentID;
						scq.locationDesc = cq.locationDesc;
						scq.questionID = cq.questionID;
						scq.rightAnswer = cq.rightAnswer;
						// Concatenating with the empty string turns quesRight into text; a value
						// of 1 becomes "1".
						scq.quesRight = cq.quesRight + "";
						// answer and rightAnswer are both filled from rightAnswer.
						scq.answer = cq.rightAnswer;
						scq.quesTypeID = cq.quesType;
						scq.viewTypeName = cq.viewTypeName;
						scq.content = cq.content;
						scq.analysis = cq.analysis;
						scq.quesViewType = cq.quesViewType;
						scq.splitScore = cq.splitScore;
						scq.score = cq.score;
						// showSerialNum reuses relOrder, so the serial numbers shown follow the
						// sort key.
						scq.showSerialNum = cq.relOrder;

						ArrayList<QuestionOption> optionList = new ArrayList<QuestionOption>();
						for (int k = 0; k < cq.optionList.size(); k++) {
							CollectQurs.Option o = cq.optionList.get(k);
							QuestionOption qo = new QuestionOption();
							qo.questionID = o.questionID;
							qo.quesOption = o.quesOption;
							qo.sequence = o.sequence;
							qo.quesValue = o.quesValue;
							optionList.add(qo);
						}
						scq.questionOptionList = optionList;
						list.add(scq);
					}
					// The converted list replaces whatever was cached under listCacheKey, so
					// readers see only the latest fetch. The handler posts its messages to its own
					// looper's thread, which moves the result off Volley's network thread.
					AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(list));
					// success
					handler.sendEmptyMessage(933);
				} else {
					// failure
					handler.sendEmptyMessage(12);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(12);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(12);
		}
		// false is returned on every path, so the messages above carry the real outcome.
		return Response.success(false,HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Boolean result) {
		onResult(result);
	}
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onResult(Boolean result){
		
	}

}
