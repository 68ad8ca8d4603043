/*
 * All entry points funnel into the RetryPolicy overload. That overload builds a Volley
 * StringRequest, which is a GET, attaches the policy only when one is given, and adds the request
 * to the application-wide request queue.
 */
package com.obdera.jmlpalmtop.golessons.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;

/**
 * 上课模块的 GET 请求：返回文本交给 HttpCallback.onSuccess，请求失败调用 onFailure；
 * request 另给超时与重试（RetryPolicy，或只给超时毫秒数、不重试）
 */
public class HttpRequest {

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure();
    }

    public static void send(String url, final HttpCallback callback) {
        // A null policy leaves the request with Volley's default retry policy.
        request(url, callback, (RetryPolicy) null);
    }

    public static void request(String url, HttpCallback callback, int timeoutMs) {
        // Allows zero retries with a backoff multiplier of 1.0. For example, a value of 5000 gives
        // one attempt that fails after 5 seconds.
        request(url, callback, new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
    }

    public static void request(String url, final HttpCallback callback, RetryPolicy retryPolicy) {
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError is dropped, so callers only learn that the request failed and
                // not why.
                callback.onFailure();
            }
        });
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
