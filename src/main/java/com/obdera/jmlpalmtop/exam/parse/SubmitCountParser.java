/*
 * Turns the submit-count response into an Integer, registered under the PaperSubmitCnt request
 * type name.
 */
package com.obdera.jmlpalmtop.exam.parse;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.parser.ResponseParser;
import com.obdera.frame.request.RequestTask;
import com.obdera.jmlpalmtop.phone.data.RequestType;

import org.json.JSONObject;

/**
 * 解析考试提交次数
 * 
 */
public class SubmitCountParser implements ResponseParser {
	@Override
	public Object parse(Context context, RequestTask requestTask, String result) {
		
		return parseSubmitCount(context, requestTask, result);
	}

	@Override
	public String getName() {
		
		return RequestType.PaperSubmitCnt.name();
	}
	
	public Integer parseSubmitCount(Context context, RequestTask requestTask, String result) {
		int submitTimes = 0;
		// Every failure path yields 0: an empty body, a code other than "1", a missing submitTimes
		// field or malformed JSON; for example {"code":"1","submitTimes":3} gives 3.
		if (TextUtils.isEmpty(result)) return submitTimes;
		try {
			JSONObject object = new JSONObject(result);
			String code = object.getString("code");
			if (!"1".equals(code) || !object.has("submitTimes")) return submitTimes;
			submitTimes = object.optInt("submitTimes");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return submitTimes;
	}
}
