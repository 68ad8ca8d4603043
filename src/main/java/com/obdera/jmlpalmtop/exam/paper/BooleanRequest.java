/*
 * Sends a tagged GET whose body is read only for its code field, and delivers true or false to the
 * listener. Parse failures also arrive as false, so the error listener sees only network or HTTP
 * failures.
 */
package com.obdera.jmlpalmtop.exam.paper;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

/**
 * 只要成败的 GET 请求：服务器回 code 为 "1" 时结果为 true，其余（含不是 JSON）为 false
 */
public class BooleanRequest extends Request<Boolean> {

    private final Response.Listener<Boolean> listener;

    public BooleanRequest(Context context, String url, Response.Listener<Boolean> listener,
                          Response.ErrorListener errorListener, String tag) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        // The tag lets pending requests be cancelled in bulk through RequestQueue.cancelAll(tag).
        setTag(tag);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        boolean ok;
        try {
            // The charset comes from the Content-Type header, with UTF-8 used when none is given.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // optString returns a number as text, so code 1 or "1" both count; a missing code
            // gives "" and false.
            ok = "1".equals(new JSONObject(text).optString("code"));
        } catch (Exception e) {
            ok = false;
        }
        return Response.success(ok, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Boolean response) {
        listener.onResponse(response);
    }
}
