/*
 * Posts a paper's error questions and reduces the reply to true or false by its code. Parse
 * failures arrive as false rather than as errors.
 */
package com.obdera.jmlpalmtop.exam.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;

import org.json.JSONObject;

import java.util.List;

/**
 * 上传一份试卷（课件）的错题：POST，参数由调用方覆写 getParams 给出；
 * 服务器回 code 为 "1" 时结果为 true
 */
public class SaveErrorQuestionRequest extends Request<Boolean> {

    private final String paperId;
    private final List<ErrorQuestion> questions;
    private final Context context;
    private final Response.Listener<Boolean> listener;

    public SaveErrorQuestionRequest(String paperId, List<ErrorQuestion> questions, Context context, String url,
                                    Response.Listener<Boolean> listener, Response.ErrorListener errorListener,
                                    String tag) {
        // POST, so the request body comes from getParams.
        super(Method.POST, url, errorListener);
        this.paperId = paperId;
        this.questions = questions;
        this.context = context;
        this.listener = listener;
        setTag(tag);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // optString returns a number as text, so code 1 and "1" both give true; a missing code
            // gives false.
            boolean ok = "1".equals(new JSONObject(text).optString("code"));
            return Response.success(ok, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Bad JSON or charset problems are delivered as false, so only network or HTTP
            // failures reach the error listener.
            return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(Boolean response) {
        // A null listener is allowed and the result is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
