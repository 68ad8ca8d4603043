/*
 * Checks the code of an error-question response, decodes its payload and parses it on a new thread
 * that reports through the given handler. All results reach the caller as handler messages, so the
 * Volley listener path is unused. Both success and failure send something to the handler: the
 * parser on success, message 933 otherwise.
 */
package com.obdera.jmlpalmtop.exam.paper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.jmlpalmtop.exam.parse.ErrorQuestionParser;

import org.json.JSONObject;

/**
 * 错题请求：code 为 "1" 时把 paramValue 解码后交给 ErrorQuestionParser（在后台线程里解析，
 * 结果发给 handler）；否则发 933，数据里 arraylenth 为 0、endRow 为 -1
 */
public class ErrorQuestionRequest extends Request<Boolean> {

    private final Handler handler;

    public ErrorQuestionRequest(Handler handler, Context context, String url, Response.ErrorListener listener) {
        super(Method.GET, url, listener);
        this.handler = handler;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            if ("1".equals(json.optString("code"))) {
                final String questions = ParamDecoder.decode(json.optString("paramValue"));
                // Runs on a new thread so parsing does not hold up the Volley network thread that
                // runs parseNetworkResponse.
                new Thread() {
                    @Override
                    public void run() {
                        new ErrorQuestionParser(handler).parse(questions);
                    }
                }.start();
                return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when code is not "1" or when reading, JSON parsing or decoding throws, so the
        // handler always gets some reply.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("arraylenth", 0);
        bundle.putInt("endRow", -1);
        msg.setData(bundle);
        msg.what = 933;
        handler.sendMessage(msg);
        // Still returned as a success, so the error listener is not used for bad content.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Boolean response) {
    }
}
