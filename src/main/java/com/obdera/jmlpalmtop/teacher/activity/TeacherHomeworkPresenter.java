/*
 * Sends the two homework requests for a course page and reports results back through the View2 it
 * was built with. Both requests build a signed parameter map with params(), add their own fields
 * and queue a Volley StringRequest tagged TAG; replies are parsed with Gson. A list load always
 * answers through showWorks, with an error message and null works on refusal or network failure. A
 * copy answers through onOperationSucceeded or onLoadFailed.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 一门课程的作业：按班级与状态分页取作业（TEACHER_COURSE_HOMEWORK），复制一份作业（TEACHER_HOMEWORK_COPY_WORK）
 */
public class TeacherHomeworkPresenter implements TeacherHomeworkContract.Presenter {

    private static final String TAG = "TeacherHomeworkPresenter";
    private final TeacherHomeworkContract.View2 view;
    private final Context context;

    public TeacherHomeworkPresenter(TeacherHomeworkContract.View2 view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** 服务器应答：code 1 为成功 */
    static class WorkListResult {
        /**
         * Gson fills these fields by matching JSON key names; absent keys stay null.
         */
        String code;
        String msg;
        String totalCount;
        List<TeacherHomeworkBean.Work> workList;
    }

    @Override
    public void loadHomeworkList(String courseId, String classId, String cwId, String cwareId, int startIndex,
                                 int endIndex, String flag) {
        Map<String, String> params = params();
        // Null arguments are sent as empty strings, which the contract treats as no filter.
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("classID", classId == null ? "" : classId);
        params.put("cwareID", cwareId == null ? "" : cwareId);
        params.put("flag", flag == null ? "" : flag);
        // Indices go out as decimal text; for example, 0 and 9 become "0" and "9".
        params.put("startIndex", String.valueOf(startIndex));
        params.put("endIndex", String.valueOf(endIndex));
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url("TEACHER_COURSE_HOMEWORK", params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply without workList yields null works even when code is "1".
                        WorkListResult result = new Gson().fromJson(response, WorkListResult.class);
                        if (!"1".equals(result.code)) {
                            // A refusal without msg falls back to a fixed text, and the count is
                            // reported as "0".
                            view.showWorks(result.msg == null ? "获取作业失败" : result.msg, null, "0");
                            return;
                        }
                        // A null errorMessage marks success, as the contract requires.
                        view.showWorks(null, result.workList, result.totalCount);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.showWorks("获取作业失败，请检查网络", null, "0");
            }
        }), TAG);
    }

    @Override
    public void copyHomework(int workId, int paperId, String workName) {
        Map<String, String> params = params();
        params.put("workID", String.valueOf(workId));
        params.put("paperID", String.valueOf(paperId));
        // A null name goes out empty, which leaves naming to the server as the contract describes.
        params.put("workName", workName == null ? "" : workName);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url("TEACHER_HOMEWORK_COPY_WORK", params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BaseBean result = new Gson().fromJson(response, BaseBean.class);
                        // Here code is compared as a number through BaseBean, unlike the string
                        // "1" check on the list reply.
                        if (result.getCode() == 1) {
                            // -1 is passed as the position, not a row index.
                            view.onOperationSucceeded(-1);
                        } else {
                            // Server refusal and network failure both end in onLoadFailed, with no
                            // message.
                            view.onLoadFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                view.onLoadFailed();
            }
        }), TAG);
    }

    /** userID、time 与签名 pkey */
    private static Map<String, String> params() {
        String userId = PageExtra.getUid();
        // One timestamp serves both "time" and the signature, so they always agree; pkey covers
        // userId, time, PERSONAL_KEY3 and token, in that order.
        String time = TimeUtil.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("time", time);
        params.put("pkey", EncryptUtils.encrypt(userId + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        return params;
    }

    private static String url(String key, Map<String, String> params) {
        Properties p = BaseConfig.getInstance().getConfig();
        // Joins the "examapi" base with the endpoint path looked up by key, then appends params.
        return StringUtils.buildUrl(p.getProperty("examapi") + p.getProperty(key), params);
    }
}
