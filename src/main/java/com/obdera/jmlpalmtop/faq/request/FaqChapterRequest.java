/*
 * Volley GET request that yields a single FaqChapterInfo rather than a list. Inside
 * parseNetworkResponse the body is decoded with the header charset and given to FaqChapterParser.
 * The parsed object goes back to Volley with a cache entry from the headers, and Volley later
 * calls deliverResponse to pass it on to the listener.
 */
package com.obdera.jmlpalmtop.faq.request;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.faq.parser.FaqChapterParser;
import com.obdera.jmlpalmtop.faq.entity.FaqChapterInfo;

/**
 * 获取FAQ的章节信息请求类，完成的是请求这个动作
 */
public class FaqChapterRequest extends Request<FaqChapterInfo> {

	private Context context;
	private Listener<FaqChapterInfo> listener;

	public FaqChapterRequest(String url, Listener<FaqChapterInfo> listener, ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);

		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(FaqChapterInfo t) {
		notifyListener(t);
	}

	@Override
	protected Response<FaqChapterInfo> parseNetworkResponse(NetworkResponse response) {
		// Null is delivered when parsing throws, so the listener must accept a null chapter
		// object.
		FaqChapterInfo obj = null;
		try {
			if (response != null) {
				String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				obj = new FaqChapterParser(context).parse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		return Response.success(obj, cacheEntry);
	}

	/**
	 * 通知上层解析好的数据，完成请求
	 * 
	 * @param obj
	 *            返回的数据
	 */
	protected void notifyListener(FaqChapterInfo obj) {
		if (listener != null) {
			listener.onResponse(obj);
		}
	}
}
