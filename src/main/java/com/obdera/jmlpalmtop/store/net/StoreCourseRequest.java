/*
 * A Volley GET request that decodes the response body using the charset named in its headers and
 * parses it into StoreCourse items. It reports the outcome to a ResultCallback from inside
 * parseNetworkResponse. The list, or null when parsing gave none or decoding failed, is still
 * wrapped as a successful Volley response and reaches the onResult hook through deliverResponse.
 */
package com.obdera.jmlpalmtop.store.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.store.entity.StoreCourse;
import com.obdera.jmlpalmtop.store.parser.StoreCourseParser;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StoreCourseRequest extends Request<List<StoreCourse>> {

	private ResultCallback<List<StoreCourse>> listener;
	public StoreCourseRequest(String url,
			ResultCallback<List<StoreCourse>>listener,Response.ErrorListener longlistener) {
		super(Request.Method.GET, url, longlistener);
		this.listener=listener;
	}

	@Override
	protected Response<List<StoreCourse>> parseNetworkResponse(NetworkResponse response) {
		List<StoreCourse> couserList = null;
		try {
			String parser = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
			couserList = StoreCourseParser.parseCourseList(parser);
			// Volley runs parseNetworkResponse on its network thread, so both callbacks run there
			// rather than on the main thread.
			if (couserList == null) {
				listener.onFailure();
			} else {
				listener.onSuccess(couserList);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			listener.onFailure();
		}
		// Success is returned even after onFailure, so the error listener is not called for parse
		// or charset problems, and deliverResponse then receives null.
		return Response.success(couserList,HttpHeaderParser.parseCacheHeaders(response));
	}
	@Override
	protected void deliverResponse(List<StoreCourse> result) {
		onResult(result);
		
	}
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onResult(List<StoreCourse> result){
		
	}

}
