/*
 * Volley GET request for a list of FAQ questions, parsed by a FaqQuestionListParser created
 * without a context, and only the listener is kept. parseNetworkResponse decodes the body with the
 * header charset, parses it and attaches header-based cache data. deliverResponse forwards the
 * list to notifyListener.
 */
package com.obdera.jmlpalmtop.faq.request;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.faq.parser.FaqQuestionListParser;
import com.obdera.jmlpalmtop.faq.entity.FaqQuestion;

import java.util.List;

/**
 * 获取问题列表的请求类
 **/

public class FaqQuestionSimpleRequest extends Request<List<FaqQuestion>> {

    private Listener<List<FaqQuestion>> listener;

    public FaqQuestionSimpleRequest(Context context, String url, Listener<List<FaqQuestion>> listener, ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }


    @Override
    protected void deliverResponse(List<FaqQuestion> list) {
        notifyListener(list);
    }

    @Override
    protected Response<List<FaqQuestion>> parseNetworkResponse(NetworkResponse networkResponse) {
        // Remains null when the body can't be decoded or parsed; the exception is printed and the
        // null list is still returned as a success.
        List<FaqQuestion> list = null;
        try {
            if (networkResponse != null) {
                String result = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                list = new FaqQuestionListParser().parse(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(networkResponse);
        return Response.success(list, cacheEntry);
    }

    /**
     * 通知上层解析好的数据，完成请求
     *
     * @param list 问题集合
     */
    protected void notifyListener(List<FaqQuestion> list) {
        // With no listener the parsed list is discarded without error.
        if (listener != null) {
            listener.onResponse(list);
        }
    }
}
