/*
 * Toggles the favorite state of one question from the answer screen. It first checks ExamDao's
 * stored-favorite records to decide between a cancel request and a collect request. It then builds
 * the URL from the examapi base plus the chosen endpoint and parameters from ExamApiClient, and
 * queues a BooleanRequest. The local record changes only after the server returns true. A false
 * answer or a network error just shows a failure toast and leaves local state as it was.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.paper.BooleanRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 做题页的收藏按钮：本地已收藏（ExamDao 的收藏表里有这道题）就向服务器取消收藏，否则收藏；
 * 服务器确认后再改本地记录并提示
 */
public class CollectRequester {

    /**
     * Used both to build the request and to show toasts. Failure toasts use its application
     * context.
     */
    private final Context context;
    /**
     * Supplies the query parameters for both endpoints.
     */
    private final ExamApiClient api;

    public CollectRequester(Context context) {
        this.context = context;
        this.api = new ExamApiClient(context);
    }

    public void requestCollect(final String questionId, final String cwId, String locationDesc) {
        // Decided once, before the request is sent. It is final so both callbacks report and act
        // on the same choice.
        final boolean cancel = ExamDao.hasStoredQuestion(questionId, PageExtra.getUid());
        String base = BaseConfig.getInstance().getConfig().getProperty("examapi");
        // Cancelling sends only the question ID. Collecting also sends the courseware ID and where
        // the question was located.
        String url = cancel
                ? StringUtils.buildUrl(base + BaseConfig.getInstance().getConfig().getProperty("EXAM_CANCEL_QUESTION_COLLECT"),
                api.getCancelCollectParams(questionId))
                : StringUtils.buildUrl(base + BaseConfig.getInstance().getConfig().getProperty("EXAM_QUESTION_COLLECT"),
                api.getCollectParams(questionId, cwId, locationDesc));
        // Queued on the application-wide request queue. The outcome arrives in exactly one of the
        // two listeners below.
        BaseApplication.getInstance().addToRequestQueue(new BooleanRequest(context, url, new Response.Listener<Boolean>() {
            @Override
            public void onResponse(Boolean ok) {
                // The server refused. Local state is left unchanged, so the next tap sends the
                // same request again.
                if (!ok) {
                    ToastUtil.show(context.getApplicationContext(), cancel ? "取消收藏失败" : "收藏失败");
                } else if (cancel) {
                    // Removes the local record, so the next tap on this question sends a collect
                    // request.
                    ExamDao.deleteStoredQuestion(questionId, PageExtra.getUid());
                    ToastUtil.showRes(context, R.string.exam_faovrite_cancel);
                } else {
                    // Adds the local record, passing "0" as the last argument, so the next tap on
                    // this question sends a cancel request.
                    ExamDao.saveStoredQuestion(cwId, questionId, PageExtra.getUid(), "0");
                    ToastUtil.showRes(context, R.string.exam_favorite_success);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The request itself failed. As with a false reply, nothing local changes.
                ToastUtil.show(context.getApplicationContext(), cancel ? "取消收藏失败" : "收藏失败");
            }
        }, "submit_fav"));
    }
}
