/*
 * Sends the exam list page's Volley requests and reports back through the ExamView interface.
 * requestExamList stores the view that preparePaper later calls, so preparePaper reaches a page
 * only after requestExamList has run for it. markPaperRead sends its request without waiting for
 * or reporting the result.
 */
package com.obdera.jmlpalmtop.student.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.phone.util.ActionRequestBuilder;

/**
 * 学生考试列表页的请求：一页考试、标记试卷已读、开考前取服务器时间
 */
public class ExamPresenter {

    public interface ExamView {
        /** 一页考试的应答原文 */
        void onExamsLoaded(String jsonObject);

        /** 可以开考：serverTime 为服务器当前时间（毫秒） */
        void onPaperReady(long serverTime, Paper paper, boolean isCache, String endTime);
    }

    private ExamView view;
    private final ExamApiClient api = new ExamApiClient(ModelApplication.getInstance());

    /** 课件 cwId 的考试，第 startIndex 到 endIndex 条 */
    public void requestExamList(final ExamView view, String cwId, String cwareId, int startIndex, int endIndex) {
        // Kept for preparePaper, which takes no view parameter of its own.
        this.view = view;
        // A null cwId is sent as empty; the row range is sent as decimal text.
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(
                api.getTaskExamListUrl(cwId == null ? "" : cwId, String.valueOf(startIndex), String.valueOf(endIndex)),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        view.onExamsLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the view gets null instead of the response text, so
                // onExamsLoaded must handle null.
                view.onExamsLoaded(null);
            }
        }));
    }

    /** 标记试卷已读（不等结果） */
    public void markPaperRead(String paperId) {
        // The second argument to buildMarkReadUrl is fixed at "3"; both callbacks are empty, so
        // the outcome is never reported.
        HttpRequest.send(new ActionRequestBuilder().buildMarkReadUrl(paperId, "3"), new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** 取服务器时间，取到后交给页面开考 */
    public void preparePaper(final Paper paper, final boolean isCache, final String endTime) {
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(api.getServerTimeUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is parsed as a JSON object carrying a code and a serviceTime in
                // milliseconds.
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                // Any other code ends the call without notifying the page; with no error listener,
                // a network failure does the same.
                if ("1".equals(o.get("code").getAsString())) {
                    view.onPaperReady(o.get("serviceTime").getAsLong(), paper, isCache, endTime);
                }
            }
        }, null));
    }
}
