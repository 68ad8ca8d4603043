/*
 * Volley GET request for the course list. parseNetworkResponse runs off the main thread: it turns
 * the body into text using the header charset, lets CourseParser build the list and attaches a
 * cache entry taken from the response headers. deliverResponse then passes that list to
 * notifyListener, which calls the listener if one was supplied.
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
import com.obdera.jmlpalmtop.faq.parser.CourseParser;
import com.obdera.jmlpalmtop.faq.entity.Course;

import java.util.List;

public class CourseListRequest extends Request<List<Course>> {

	private Context context;
	private Listener<List<Course>> listener;

	public CourseListRequest(String url, Listener<List<Course>> listener, ErrorListener errorListener,
			Context context) {
		super(Method.GET, url, errorListener);

		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void deliverResponse(List<Course> t) {
		notifyListener(t);
	}

	@Override
	protected Response<List<Course>> parseNetworkResponse(NetworkResponse response) {
		List<Course> obj = null;
		try {
			if (response != null) {
				String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				obj = new CourseParser(context).parse(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The cache entry comes from the headers whether or not parsing succeeded, so a null list
		// carries the same cache data as a parsed one.
		Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		return Response.success(obj, cacheEntry);
	}

	/**
	 * 通知上层解析好的数据，完成请求
	 * 
	 * @param obj
	 *            返回的数据
	 */
	protected void notifyListener(List<Course> obj) {
		if (listener != null) {
			listener.onResponse(obj);
		}
	}
}
