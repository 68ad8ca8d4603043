/*
 * Builds the homework list URL from the logged-in user's IDs plus the course and row range, and
 * queues it through Volley. Each reply becomes exactly one View callback: the parsed bean when the
 * code is 1, otherwise an error text.
 */
package com.obdera.jmlpalmtop.student.fragment;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.student.bean.GBStudentHomeworkListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生作业列表的加载（examapi 的 STUDENT_HOMEWORK_LIST）：本班某课程的作业，按行分页
 */
public class StudentHomeworkPresenter implements StudentHomeworkContract.Presenter {

    private StudentHomeworkContract.View view;
    private Activity activity;

    public StudentHomeworkPresenter(StudentHomeworkContract.View view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void loadHomeworkList(String courseId, String cwId, String cwareId, int startIndex, int endIndex) {
        Map<String, String> params = new HashMap<String, String>();
        // User, session and class IDs come from PageExtra, not from the method arguments.
        params.put("userID", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("endIndex", String.valueOf(endIndex));
        // The base address and path come from the examapi and STUDENT_HOMEWORK_LIST settings.
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("STUDENT_HOMEWORK_LIST"), params);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                GBStudentHomeworkListBean bean;
                try {
                    // An empty body parses to null and falls into the bean == null branch below.
                    bean = new Gson().fromJson(response, GBStudentHomeworkListBean.class);
                } catch (Exception e) {
                    // Malformed JSON gives the generic failure text.
                    view.onLoadFailed("获取作业失败");
                    return;
                }
                if (bean == null || bean.code != 1) {
                    // The server's msg is shown when present; a null bean or a blank msg falls
                    // back to the generic text.
                    view.onLoadFailed(bean == null || StringUtils.isEmpty(bean.msg) ? "获取作业失败" : bean.msg);
                    return;
                }
                view.onHomeworkListLoaded(bean);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, timeouts included, reports the network message.
                view.onLoadFailed("网络不可用，请检查网络");
            }
        }));
    }
}
