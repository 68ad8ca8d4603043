/*
 * Volley GET request for a page of push messages for a user, rows fromRow to toRow, delivering the
 * whole reply JSON to the listener. Like the detail request, it builds its URL in getUrl from
 * configuration and signs the query with a pkey digest, and only replies with code 1 count as
 * success. When the jpushapi property is unset, the request cancels itself and delivers null
 * instead of being sent.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.crypto.EncryptUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class MessageListRequest extends Request {

	private Context context;
	private String userId;
	/**
	 * Optional: when null, the pushID parameter is left out.
	 */
	private String pushId;
	private int fromRow;
	private int toRow;
	private Response.Listener<JSONObject> listener;
	private Properties config;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((JSONObject) response);
	}

	public MessageListRequest(Context context, String userId, String pushId,
			int fromRow, int toRow, Response.ErrorListener errorListener,
			Response.Listener<JSONObject> listener) {
		super(Method.GET, "", errorListener);
		this.context = context;
		this.userId = userId;
		this.pushId = pushId;
		this.fromRow = fromRow;
		this.toRow = toRow;
		this.listener = listener;
		this.config = BaseConfig.getInstance().getConfig();
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
		try {
			if (null != networkResponse) {
				String jsonString = new String(networkResponse.data,
						HttpHeaderParser.parseCharset(networkResponse.headers));

				JSONObject jsonObject = new JSONObject(jsonString);
				int code = jsonObject.optInt("code", 0);
				String msg = jsonObject.optString("msg", "");
				if (code == 1) {
					// The full reply object is passed on, not a parsed list, so callers read its
					// fields themselves.
					return Response.success(jsonObject,
							HttpHeaderParser.parseCacheHeaders(networkResponse));
				} else {
					return Response.error(new VolleyError("code = " + code
							+ "   msg = " + msg));
				}
			} else {
				return Response.error(new VolleyError("response = null"));
			}
		} catch (Exception e) {
			return Response.error(new VolleyError("JSON解析逻辑错误"));
		}
	}

	/**
	 * 执行监听
	 */
	protected void notifyListener(JSONObject callBackJsonObject) {
		if (null != listener) {
			listener.onResponse(callBackJsonObject);
		}

	}

	@Override
	public String getUrl() {
		String appKey = config.getProperty("jpushapi");
		// appKey here holds the jpushapi address, not the appkey property, and an empty value or
		// the literal "null" counts as unset.
		if (StringUtils.isEmpty(appKey) || "null".equals(appKey)) {
			// 未配置接口地址时终止请求
			cancel();
			// The listener then receives null, so it must accept a null JSONObject, and the error
			// listener is not called.
			deliverResponse(null);
			return null;
		}
		String url = config.getProperty("jpushapi");
		url += config.getProperty("JPUSH_MESSAGE_LIST");
		return StringUtils.buildUrl(url, buildParams());
	}

	/** 构建请求参数 */
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		String version = AppInfo.getVersionName(context);
		String time = TimeUtil.formatDate(new Date());
		String appkey = config.getProperty("appkey");
		// pkey is built from userId, the appkey property, platform "1", version and time in that
		// order, plus a fixed suffix, so changing any part or its order changes the digest input.
		params.put(
				"pkey",
				EncryptUtils.encrypt(userId + appkey + "1"
						+ version + time + "<PKEY_SALT>"));
		params.put("userID", userId);
		if (null != pushId) {
			params.put("pushID", pushId);
		}
		params.put("fromRow", String.valueOf(fromRow));
		params.put("toRow", String.valueOf(toRow));
		params.put("appKey", appkey);
		params.put("time", time);
		// Platform is always "1" here, unlike the detail request, which sends "7" on tablets.
		params.put("platformSource", "1");
		params.put("version", version);
		return params;
	}

}
