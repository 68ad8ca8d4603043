package com.obdera.jmlpalmtop.golessons.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;

/**
 * 上课模块的 GET 请求：返回文本交给 HttpCallback.onSuccess，请求失败调用 onFailure
 */
public class HttpRequest {

    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure();
    }

    public static void send(String url, final HttpCallback callback) {
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure();
            }
        }));
    }
}
