/*
 * Fetches the current user's feedback history with a GET carrying uid, sid, category and type. It
 * reports through one callback: the raw reply text with a null error on success, or a null
 * response with an error message on a network failure. Parsing and checking the reply are left to
 * the listener.
 */
package com.obdera.jmlpalmtop.feedback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈历史：按类别、类型（空为全部）向服务器取当前用户的反馈（FEEDBACK_HISTORY）
 */
public class FeedbackHistoryPresenter {

    public interface OnHistoryLoadedListener {
        /** response 为应答文本；err 不为空时请求失败 */
        void onHistoryLoaded(String response, String err);
    }

    public void loadHistory(final OnHistoryLoadedListener listener, String category, String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("category", category);
        params.put("type", type);
        CourseApi.send(Request.Method.GET, "FEEDBACK_HISTORY", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any reply that arrives counts as success here, even one whose body
                        // reports an error, so the listener must inspect the text.
                        listener.onHistoryLoaded(response, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onHistoryLoaded(null, "网络连接失败");
                    }
                });
    }
}
