/*
 * String request whose listener receives only the "code" value from the JSON body; a body without
 * that key, or one that is not valid JSON, delivers an empty string.
 */
package com.obdera.jmlpalmtop.phone.faq;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeStringRequest extends StringRequest{

	public CodeStringRequest(String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected void deliverResponse(String response) {
		String code = "";
		try {
			JSONObject obj = new JSONObject(response);
			if(obj.has("code")){
				code = obj.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.deliverResponse(code);
	}
}
