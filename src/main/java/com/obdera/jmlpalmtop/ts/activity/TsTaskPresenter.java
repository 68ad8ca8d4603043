/*
 * Issues the detail requests and the server-time request for a pending item, and reports to a
 * TaskCallback. FAQ and task details share commonParams() for the signed school and time
 * parameters, and share get(), which forwards the raw reply or error text unchanged and leaves
 * parsing to the callback. loadExamInfo instead asks the exam server for its clock. It calls
 * startTimedExam only when that reply's code is "1".
 */
package com.obdera.jmlpalmtop.ts.activity;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 待办（PendItemAdapter）点开一项时的请求：问答详情、任务详情，考试开考前取服务器时间
 */
public class TsTaskPresenter {

    public interface TaskCallback {
        /** 问答或任务详情的应答原文 */
        void onDataLoaded(String json);

        void onError(String error);

        /** 可以开考：currentTime 为服务器当前时间（毫秒） */
        void startTimedExam(long currentTime, Paper response, boolean isCache, String closeDateStr);
    }

    /** 一条问答（detailID 为答疑板上的主题，faqID 为问答） */
    public void loadFaqDetail(String detailID, String faqID, TaskCallback callback) {
        // A fresh map is built per call, so each request carries its own time and signature.
        Map<String, String> params = commonParams();
        params.put("detailID", detailID);
        params.put("faqID", faqID);
        get(ApiUrls.FAQ_DETAIL, params, callback);
    }

    /** 一个任务；学生扫码领到的任务带 isStuScanTask */
    public void loadTaskDetail(String detailID, String isStuScanTask, TaskCallback callback) {
        Map<String, String> params = commonParams();
        // The item's detailID is sent under the key "taskID".
        params.put("taskID", detailID);
        // Left out entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(isStuScanTask)) {
            params.put("isStuScanTask", isStuScanTask);
        }
        get(ApiUrls.TASK_DETAIL, params, callback);
    }

    /** 取服务器时间，取到后交给页面开考 */
    public void loadExamInfo(final Paper paper, final boolean isCache, final String closeDate, final TaskCallback callback) {
        // The server-time address comes from ExamApiClient, not from ApiUrls.
        String url = new ExamApiClient(ModelApplication.getInstance()).getServerTimeUrl();
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                if ("1".equals(o.get("code").getAsString())) {
                    // serviceTime must be numeric; paper, isCache and closeDate pass through
                    // untouched so the page can start the exam.
                    callback.startTimedExam(o.get("serviceTime").getAsLong(), paper, isCache, closeDate);
                } else {
                    callback.onError("数据获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("网络异常，请检查网络");
            }
        }));
    }

    private Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        // No userID parameter is sent; the user is included only through the signature.
        params.put("schoolID", PageExtra.getSchoolId());
        String time = TimeUtil.format(new Date());
        // Signature over uid, PERSON_KEY, PLATFORM_SOURCE, time, APP_KEY and the sign token, in
        // that order; time is also sent as "time".
        params.put("pkey",
                EncryptUtils.encrypt(PageExtra.getUid() +
                        AppInfo.PERSON_KEY + AppInfo.PLATFORM_SOURCE + time + AppInfo.APP_KEY
                        + AppInfo.getInstance().getSignToken()));
        params.put("time", time);
        return params;
    }

    private void get(String url, Map<String, String> params, final TaskCallback callback) {
        AppInfo.getInstance().get(url, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // No code check is made here; the reply text goes to the callback as received.
                callback.onDataLoaded(response);
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                callback.onError(error);
            }
        });
    }
}
