/*
 * Issues the three sign-in requests through one send path. Each request type has its own callback
 * slot; send looks up the current syllabus, builds a signed URL with buildUrl and queues a Volley
 * request whose result goes to that callback. Set a callback before calling the matching request
 * method, because send captures the callback at that moment.
 */
package com.obdera.jmlpalmtop.sign.loader;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.controller.ResultCallback;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生签到的请求，都针对正在上的这节课（场景库里的当前课程）：
 * 已签到的学生列表（SIGN_LIST）、签到前的校园网校验（SIGN_IP_CHECK）、签到（STUDENT_SIGN_IN）。
 * 应答原样交给各自的回调，网络错误时调 failCallBack。
 */
public class SignDataLoader {

	private ResultCallback<String> signListCallback;
	private ResultCallback<String> ipCheckCallback;
	private ResultCallback<String> signCallback;

	public void setSignListCallback(ResultCallback<String> callback) {
		signListCallback = callback;
	}

	public void setIpCheckCallback(ResultCallback<String> callback) {
		ipCheckCallback = callback;
	}

	public void setSignCallback(ResultCallback<String> callback) {
		signCallback = callback;
	}

	public void requestSignList(Context context) {
		send(context, "SIGN_LIST", signListCallback);
	}

	public void requestIpCheck(Context context) {
		send(context, "SIGN_IP_CHECK", ipCheckCallback);
	}

	public void requestSign(Context context) {
		send(context, "STUDENT_SIGN_IN", signCallback);
	}

	private void send(Context context, String pathKey, final ResultCallback<String> callback) {
		// Without a current syllabus the request still goes out, with an empty syllabusID.
		SyllabusInfo syllabus = SenceDataOps.getCurrentSyllabus(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("syllabusID", syllabus == null ? "" : syllabus.getSyllabusID());
		StringRequest request = new StringRequest(buildUrl(context, pathKey, params), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// If no callback was set, the response and any error are dropped.
				if (callback != null) {
					callback.successCallBack(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					callback.failCallBack();
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/** 请求地址：服务器地址（courseapi）+ 路径（配置项 pathKey）+ 登录用户的参数（userID、time、签名 pkey 等） */
	public static String buildUrl(Context context, String pathKey, Map<String, String> paramMap) {
		// The base address comes from the courseapi setting, and the path from the setting named
		// by pathKey, such as SIGN_LIST.
		String url = BaseConfig.getInstance().getProperties().getProperty("courseapi")
				+ BaseConfig.getInstance().getProperties().getProperty(pathKey);
		// Copying the caller's map leaves it unchanged; the fixed parameters put below replace any
		// caller entry of the same name.
		Map<String, String> params = new HashMap<String, String>(paramMap);
		// The same time string goes into both pkey and the time parameter, so the two always
		// agree.
		String time = TimeUtil.format(new Date());
		String userId = PageExtra.getUid();
		// pkey encrypts the concatenation of user ID, time, the PERSONAL_KEY3 setting and the
		// session ID, in that order.
		String pkey = EncryptUtils.encrypt(userId + time
				+ BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3")
				+ AppSettings.getInstance().getSessionId());
		params.put("ltime", AppSettings.getInstance().getLtime());
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("schoolID", PageExtra.getSchoolId());
		params.put("time", time);
		params.put("userID", userId);
		params.put("version", AppInfo.getVersionName(context));
		// All parameters, caller's and fixed, are appended to the configured address.
		return StringUtils.buildUrl(url, params);
	}
}
