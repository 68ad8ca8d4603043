/*
 * Polls the server for a "has new" flag for the home modules. Each module registers its callback
 * through one of the setCallback overloads, then calls request for the course API or requestNews
 * for the exam API. Each method picks its endpoint from the callback that is set when it is
 * called. The reply goes only to the first matching callback, and replies without code "1" or that
 * fail to parse produce no callback.
 */
package com.obdera.jmlpalmtop.notice;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.entity.Pluger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 首页模块的"有新内容"查询：问服务器有没有新的（未点开过的）考试、作业或通知，结果交给模块的回调
 */
public class NoticeRequest {

    /**
     * Each callback type has its own field, so several callbacks can be set on one instance at the
     * same time.
     */
    private Pluger.CheckExamNewsInterface examCallback;

    public void setCallback(Pluger.CheckExamNewsInterface callback) {
        this.examCallback = callback;
    }

    private Pluger.CheckHomeWorkNewsInterface homeworkCallback;

    /** 作业模块用：改为查询新作业（还没交的、进行中的作业），结果交给它 */
    public void setCallback(Pluger.CheckHomeWorkNewsInterface callback) {
        this.homeworkCallback = callback;
    }

    private Pluger.CheckNewInterface noticeCallback;

    /** 通知模块用：查询有没有还没看过的通知，结果交给它 */
    public void setCallback(Pluger.CheckNewInterface callback) {
        this.noticeCallback = callback;
    }

    private Pluger.CheckPreviewNewsInterface previewCallback;

    /** 学习记录模块用：改为查询有没有还没看过的课堂记录（LEARN_RECORD_NEWS），结果交给它 */
    public void setCallback(Pluger.CheckPreviewNewsInterface callback) {
        this.previewCallback = callback;
    }

    /** 查询新通知（courseapi 的 NOTICE_NEWS）；应答 {"code":"1","hasNew":"1"|"0"}，请求失败时不回调 */
    public void request(Context context) {
        Properties config = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // The endpoint is chosen at request time: the learn-record path when a preview callback is
        // set, otherwise the notice path. Both are appended to the courseapi base, with userID and
        // sid added as query parameters.
        String url = StringUtils.buildUrl(config.getProperty("courseapi")
                + config.getProperty(previewCallback != null ? "LEARN_RECORD_NEWS" : "NOTICE_NEWS"), params);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // The preview callback wins if both callbacks are set, and the fields are read
                    // when the reply arrives. Example: {"code":"1","hasNew":"0"} with only the
                    // notice callback set gives CheckNewCallBack(false). Any hasNew other than "1"
                    // also means false.
                    if ("1".equals(o.optString("code")) && previewCallback != null) {
                        previewCallback.CheckPreviewNewsCallBack("1".equals(o.optString("hasNew")));
                    } else if ("1".equals(o.optString("code")) && noticeCallback != null) {
                        noticeCallback.CheckNewCallBack("1".equals(o.optString("hasNew")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /** 查询新考试；应答 {"code":"1","hasNew":"1"|"0"}，请求失败时不回调 */
    public void requestNews(Context context) {
        Properties config = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        // Same pattern on the examapi base: the homework path when a homework callback is set,
        // otherwise the exam path.
        String url = StringUtils.buildUrl(config.getProperty("examapi")
                + config.getProperty(homeworkCallback != null ? "HOMEWORK_NEWS" : "EXAM_NEWS"), params);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject o = new JSONObject(response);
                    // The homework callback takes precedence over the exam callback; code "1" with
                    // hasNew "1" gives it true.
                    if ("1".equals(o.optString("code")) && homeworkCallback != null) {
                        homeworkCallback.CheckHomeWorkNewsCallBack("1".equals(o.optString("hasNew")));
                    } else if ("1".equals(o.optString("code")) && examCallback != null) {
                        examCallback.CheckExamNewsCallBack("1".equals(o.optString("hasNew")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }
}
