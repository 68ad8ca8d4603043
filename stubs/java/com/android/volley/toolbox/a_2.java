package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

// Stand-in for a request class the app's copy of Volley carried under this short name (it is not part of
// Volley 1.2.1).
/**
 * 解析结果交给 listener 的请求：子类只写 parseNetworkResponse（VideoListRequest 用它取课件的视频列表）。
 * Volley 本身没有这样带 listener 的泛型请求，这里按调用方的用法补上。
 */
public abstract class a_2<T> extends Request<T> {

    private final Response.Listener<T> listener;

    public a_2(int method, String url, Response.ErrorListener errorListener, Response.Listener<T> listener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
