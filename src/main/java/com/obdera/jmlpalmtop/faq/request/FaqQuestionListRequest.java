/*
 * Volley GET request for a list of FAQ questions, built from the response by
 * FaqQuestionListParser, which receives the context handed to the constructor. Parsing happens in
 * parseNetworkResponse using the header charset, and cache metadata is attached there.
 * deliverResponse then hands the result to notifyListener.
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
import com.obdera.jmlpalmtop.faq.parser.FaqQuestionListParser;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;

import java.util.List;

/**
 * 获取问题列表的请求类
 */
public class FaqQuestionListRequest extends Request<List<FaqQuestion>> {

	private Context context;
	private Listener<List<FaqQuestion>> listener;

	public FaqQuestionListRequest(String url, Listener<List<FaqQuestion>> listener, ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);

		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(List<FaqQuestion> t) {
		notifyListener(t);
	}

	@Override
	protected Response<List<FaqQuestion>> parseNetworkResponse(NetworkResponse response) {
		List<FaqQuestion> obj = null;
		try {
			if (response != null) {
				// HttpHeaderParser takes the charset from the Content-Type header and falls back
				// to Volley's default when none is named, so the server's declared charset decides
				// how the bytes are read.
				String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				obj = new FaqQuestionListParser(context).parse(result);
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
	protected void notifyListener(List<FaqQuestion> obj) {
		// A null listener is allowed; the parsed list is then dropped without error.
		if (listener != null) {
			listener.onResponse(obj);
		}
	}
}
