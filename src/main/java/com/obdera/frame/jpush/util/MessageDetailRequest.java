/*
 * Volley GET request that fetches one push message's detail by push id and hands a PushMessage to
 * the listener. getUrl builds the URL by joining two configuration properties and adding a query
 * string, whose pkey field is an EncryptUtils digest of the other fields. parseNetworkResponse
 * turns the JSON reply into a success only when its code is 1. Other codes, a null response or any
 * exception become a VolleyError for the error listener.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.jpush.bean.PushMessage;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.webcastgb.livemodule.util.DeviceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 消息详情接口
 */
public class MessageDetailRequest extends Request {

	private Context context;
	private String pushId;
	private Response.Listener<PushMessage> listener;
	private Properties config;

	@Override
	protected void deliverResponse(Object response) {
		notifyListener((PushMessage) response);
	}

	public MessageDetailRequest(Context context, String pushId,
			Response.ErrorListener errorListener,
			Response.Listener<PushMessage> listener) {
		// The empty URL given to Volley is not what gets fetched, since getUrl is overridden to
		// build the real one.
		super(Method.GET, "", errorListener);
		this.context = context;
		this.pushId = pushId;
		this.listener = listener;
		// Config is read once at construction, so later config changes don't affect this request.
		this.config = BaseConfig.getInstance().getConfig();
	}

	@Override
	protected Response<PushMessage> parseNetworkResponse(NetworkResponse networkResponse) {
		try {
			if (null != networkResponse) {
				String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
				JSONObject jsonObject = new JSONObject(jsonString);
				// A missing code defaults to 0 and so counts as failure.
				int code = jsonObject.optInt("code", 0);
				String msg = jsonObject.optString("msg", "");
				if (code == 1) {
					PushMessage message = new PushMessage();
					JSONObject object = jsonObject
							.optJSONObject("msgDetail");
					// Without a msgDetail object, the listener still gets an empty PushMessage.
					if (null != object) {
						message.parse(object);
					}
					return Response.success(message,
							HttpHeaderParser.parseCacheHeaders(networkResponse));
				} else {
					return Response.error(new VolleyError("code = " + code
							+ "   msg = " + msg));
				}
			} else {
				return Response.error(new VolleyError("response = null"));
			}
		} catch (Exception e) {
			Log.e("test", e.toString());
			return Response.error(new VolleyError("JSON解析逻辑错误"));
		}
	}

	/**
	 * 执行监听
	 */
	protected void notifyListener(PushMessage message) {
		if (null != listener) {
			listener.onResponse(message);
		}
	}

	@Override
	public String getUrl() {
		String url = config.getProperty("jpushapi");
		url += config.getProperty("JPUSH_MESSAGE_DETAIL");
		return StringUtils.buildUrl(url, buildParams());
	}

	/** 构建请求参数 */
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		String platforSource = null;
		// Platform is "7" on a tablet and "1" otherwise, and the same value goes into both pkey
		// and platformSource.
		if (DeviceUtil.isPad(context)) { // 平板标
			Log.e("test", "PlatformConstants.PAD=7");
			platforSource = "7";
		} else { // 手机标识
			Log.e("test", "PlatformConstants.PHONE=1");
			platforSource = "1";
		}
		String version = AppInfo.getVersionName(context);
		String time = TimeUtil.formatDate(new Date());
		// pkey covers pushId, platform, version and time in that order, plus a fixed suffix. time
		// is formatted once, so the digest input and the time parameter match.
		params.put("pkey", EncryptUtils.encrypt(pushId + platforSource
				+ version + time + "<PKEY_SALT>"));
		params.put("time", time);
		params.put("platformSource",
				platforSource);
		params.put("version", version);
		params.put("pushID", pushId);
		return params;
	}

}
