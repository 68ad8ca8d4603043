/*
 * Sends one GET request through CourseApi for the path key of its ExamRequestType and flattens the
 * returned JSON object into ContentValues. Callers set the callback, call start, and read
 * getResult from onSuccess. JSON parse failures and network errors both go to onError. Without a
 * callback the result is still stored, but nothing is notified.
 */
package com.obdera.jmlpalmtop.phone.data;

import android.content.ContentValues;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.callback.RequestCallback;
import com.obdera.frame.request.CourseApi;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务器发一次 GET 请求，把返回的 JSON 对象的各字段放进 ContentValues 作为结果，
 * 结果到达后回调 onSuccess（getResult 取结果），网络或解析失败回调 onError。
 */
public class ExamRequest {

    private final ExamRequestType type;
    private RequestCallback callback;
    private ContentValues result;

    public ExamRequest(ExamRequestType type) {
        this.type = type;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Null until a response parses; a failed parse leaves the previous value in place.
     */
    public Object getResult() {
        return result;
    }

    public void start() {
        CourseApi.send(Request.Method.GET, type.getPathKey(), null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // result is assigned before onSuccess fires, so getResult is already
                            // filled inside the callback.
                            result = toContentValues(new JSONObject(response));
                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });
    }

    /**
     * Copies top-level keys only. Integer and Long keep their numeric type, other values become
     * strings, and JSON null is dropped. For {"count":5,"rate":1.5,"tags":[1],"gone":null}, the
     * result holds count=5 as an Integer, rate="1.5", tags="[1]" and no gone key.
     */
    private static ContentValues toContentValues(JSONObject json) {
        ContentValues values = new ContentValues();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value != null && value != JSONObject.NULL) {
                values.put(key, value.toString());
            }
        }
        return values;
    }
}
