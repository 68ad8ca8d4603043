/*
 * Volley GET request that loads the category list. On a worker thread, parseNetworkResponse
 * decodes the body with the charset named in the headers, hands the text to CategoryParser and
 * pairs the list with cache data from the headers. Volley then calls deliverResponse, which passes
 * the list through notifyListener to the listener. The context given at construction is only
 * passed on to the parser.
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
import com.obdera.jmlpalmtop.faq.parser.CategoryParser;
import com.obdera.jmlpalmtop.faq.entity.Category;

import java.util.List;

/**
 * 获取答疑类型请求类
 * 
 */
public class CategoryListRequest extends Request<List<Category>> {

	private Context context;
	private Listener<List<Category>> listener;

	public CategoryListRequest(String url, Listener<List<Category>> listener, ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);

		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(List<Category> t) {
		notifyListener(t);
	}

	@Override
	protected Response<List<Category>> parseNetworkResponse(NetworkResponse response) {
		// Stays null if decoding or parsing throws; the exception is only printed and the null
		// list is still returned as a success, so the error listener is not reached for an
		// unreadable body.
		List<Category> obj = null;
		try {
			if (response != null) {
				String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				obj = new CategoryParser(context).parse(result);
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
	protected void notifyListener(List<Category> obj) {
		if (listener != null) {
			listener.onResponse(obj);
		}
	}
}
