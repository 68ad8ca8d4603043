/*
 * String request that adds the stored session cookie to its headers.
 */
package com.obdera.jmlpalmtop.phone.faq;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class CookieStringRequest extends StringRequest{

	public CookieStringRequest(int method, String url,
							   Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		try {
			// Copied into a HashMap because attachCookie writes into the map it receives; on any
			// failure the headers go out without the cookie.
			return CookieHelper.attachCookie(new HashMap<String, String>(super.getHeaders()));
		} catch (Exception e) {
			e.printStackTrace();
			return super.getHeaders();
		}
	}
}
