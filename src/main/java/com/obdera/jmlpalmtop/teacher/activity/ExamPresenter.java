/*
 * Fetches one page of a teacher's exam papers for one courseware, and deletes papers; both are
 * Volley string requests tagged TAG. Results go back to the ExamContract.View as a loaded page
 * with its total, a server refusal or a network error.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 一门课程（课件）的试卷：按班级与状态分页取老师的试卷（TEACHER_EXAM_LIST，按 cwareID）
 */
public class ExamPresenter implements ExamContract.Presenter {

    /**
     * Tag that every request is queued under.
     */
    private static final String TAG = "TeaExamPresenter";
    private final ExamContract.View view;
    private final Context context;

    public ExamPresenter(ExamContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadExams(String classId, String cwId, String cwareId, String openStatus, int startIndex, int endIndex) {
        String userId = PageExtra.getUid();
        // Timestamp sent as time and also folded into pkey, so both must come from this one value.
        String time = TimeUtil.format(new Date());
        Properties p = BaseConfig.getInstance().getConfig();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("time", time);
        // pkey is EncryptUtils.encrypt applied to user id, time, the PERSONAL_KEY3 config value
        // and the session token, concatenated in that order.
        params.put("pkey", EncryptUtils.encrypt(userId + time + p.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        // Null filters go out as empty strings.
        params.put("cwareID", cwareId == null ? "" : cwareId);
        params.put("classID", classId == null ? "" : classId);
        params.put("openStatus", openStatus == null ? "" : openStatus);
        params.put("startIndex", String.valueOf(startIndex));
        params.put("endIndex", String.valueOf(endIndex));
        // The examapi base plus the TEACHER_EXAM_LIST path, with buildUrl adding the parameters; a
        // StringRequest built without a method argument is a GET.
        String url = StringUtils.buildUrl(p.getProperty("examapi") + p.getProperty("TEACHER_EXAM_LIST"), params);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                // Any code other than "1" is a refusal; its msg is passed on, or a default failure
                // text when msg is absent.
                if (!"1".equals(o.get("code").getAsString())) {
                    view.onRequestFailed(o.has("msg") ? o.get("msg").getAsString() : "获取考试失败");
                    return;
                }
                // The TypeToken keeps the element type, so paperList becomes a List of ExamTeaObj.
                List<ExamTeaObj> exams = new Gson().fromJson(o.get("paperList"),
                        new TypeToken<List<ExamTeaObj>>() {
                        }.getType());
                // resultCnt is passed through unparsed, as a string.
                view.onExamListLoaded(exams, o.get("resultCnt").getAsString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport failure becomes onNetworkError, with no detail.
                view.onNetworkError();
            }
        }), TAG);
    }

    @Override
    public void deletePaper(int paperId) {
        // URL built by ExamApiClient from the paper id as a string.
        String url = new ExamApiClient(context).getTeacherPaperDeleteUrl(paperId + "");
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                // On success the view is asked to reload the list.
                if ("1".equals(o.get("code").getAsString())) {
                    view.onPaperDeleted();
                } else {
                    view.onDeleteFailed(o.get("msg").getAsString());
                    view.onPaperDeleted();   // onDeleteFailed 清空了列表：重新取列表，试卷还在
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Deletion network failures reuse onNetworkError, so the view cannot tell them
                // apart from a failed list load.
                view.onNetworkError();
            }
        }), TAG);
    }
}
