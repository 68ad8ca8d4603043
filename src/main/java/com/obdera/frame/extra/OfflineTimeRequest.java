/*
 * Builds a Volley GET request for the offline time endpoint and turns its JSON reply into
 * ContentValues. The URL is fixed when the request object is built, taking the current uid from
 * Session and the current time from TimeUtil. Volley runs parseNetworkResponse off the main
 * thread, and deliverResponse passes the parsed values to the listener.
 */
package com.obdera.frame.extra;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.TimeUtil;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 取当前用户离线使用的有效时长（分钟）。地址为 courseapi + OFFLINE_TIME，参数 uid、time；
 * 应答 {"code":"1","result":"分钟数"} 以 ContentValues（code、result）交给 listener
 */
public class OfflineTimeRequest extends Request<ContentValues> {
    private final Response.Listener<ContentValues> listener;

    public OfflineTimeRequest(Context context, Response.ErrorListener errorListener,
                              Response.Listener<ContentValues> listener) {
        // buildUrl is static because it runs inside the super call, before any instance field
        // exists.
        super(Method.GET, buildUrl(), errorListener);
        this.listener = listener;
    }

    private static String buildUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", Session.getUid());
        params.put("time", TimeUtil.format(new Date()));
        // The parameters are appended to the configured courseapi path by CourseApi.url.
        return CourseApi.url("OFFLINE_TIME", params);
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONObject object = new JSONObject(json);
            ContentValues values = new ContentValues();
            // optString returns empty text for a missing key, so a reply without code or result
            // still succeeds, with empty values.
            values.put("code", object.optString("code"));
            values.put("result", object.optString("result"));
            return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Invalid JSON or an unknown charset becomes a ParseError, which goes to the error
            // listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ContentValues response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
