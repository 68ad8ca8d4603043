/*
 * Asks the exam server for a video point test's questions with a signed GET, then turns the reply
 * into the common question list that the question screens read from settings. The Volley reply is
 * handled on the main thread, where save converts it and reports 14 or 12 to the handler. save
 * first checks the code and caches entry subjects, then maps each question and attaches its
 * options by question ID. Any network error, bad code, parse failure or empty question list ends
 * in 12.
 */
package com.obdera.jmlpalmtop.exam.paper;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuVideoDoQuestion;
import com.obdera.jmlpalmtop.question.cache.QuestionCacheKeys;
import com.obdera.jmlpalmtop.question.cache.QuestionRequests;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 视频知识点测试的题目：按测试 ID 请求（返回与试卷题目相同的 questionInfoList / questionOptionList），
 * 题目按 QuestionCache 读取的格式存进做题列表后给 handler 发 14；请求失败、内容不对或没有题发 12
 */
public class PointTestLoader {

    private final Context context;
    private final Handler handler;

    public PointTestLoader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void load(PointTest pointTest) {
        // The same time and version go into both the parameters and the pkey, so the signature
        // matches the plain values sent with it.
        String time = TimeUtil.formatDate(new Date());
        String version = AppInfo.getVersionName(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("testID", pointTest.getTestID());
        params.put("cwID", pointTest.getCwId());
        params.put("paperID", pointTest.getPaperId());
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("time", time);
        params.put("ltime", AppSettings.getInstance().getLtime());
        // The signature is the encrypted join of the test ID, the platform source "1", version,
        // time, a configured key and the user token, in that order; changing the order or a value
        // makes it differ from the sent parameters.
        params.put("pkey", EncryptUtils.encrypt(pointTest.getTestID() + "1" + version + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        // The endpoint is the configured exam API base joined with the configured point-test path.
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_POINT_TEST_QUESTIONS"), params);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread by default, so save and its
                // settings write run there.
                handler.sendEmptyMessage(save(response) ? 14 : 12);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(12);
            }
        }));
    }

    /** 把返回的题目存进做题列表；code 不是 "1" 或没有题时为 false */
    static boolean save(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"1".equals(json.optString("code"))) {
                return false;
            }
            // Runs before the question check, so entry subjects are cached even when the reply has
            // no questions.
            QuestionRequests.cacheEntrySubjects(json.optJSONArray("entrySubjectList"));
            // Gson reads the same response text again into the typed form; fields missing from the
            // JSON stay null.
            StuVideoDoQuestion test = new Gson().fromJson(response, StuVideoDoQuestion.class);
            if (test.questionInfoList == null || test.questionInfoList.isEmpty()) {
                return false;
            }
            // Each question's fields are copied one by one into the common type, keeping the
            // server order.
            List<StuCommonQuestion> questions = new LinkedList<StuCommonQuestion>();
            for (StuVideoDoQuestion.Question q : test.questionInfoList) {
                StuCommonQuestion question = new StuCommonQuestion();
                question.questionID = q.questionID;
                question.parentID = q.parentID;
                question.answer = q.answer;
                question.quesTypeID = q.quesTypeID;
                question.viewTypeName = q.viewTypeName;
                question.content = q.content;
                question.analysis = q.analysis;
                question.quesViewType = q.quesViewType;
                question.score = q.score;
                question.splitScore = q.splitScore;
                // A fresh list per question means a question with no matching options stores an
                // empty list, not null.
                question.questionOptionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                if (test.questionOptionList != null) {
                    for (StuVideoDoQuestion.QuestionOption o : test.questionOptionList) {
                        // All options are scanned for every question, so 10 questions and 40
                        // options take 400 checks; matched options keep the server order.
                        if (o.questionID == q.questionID) {
                            StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                            option.questionID = o.questionID;
                            option.quesOption = o.quesOption;
                            option.quesValue = o.quesValue;
                            option.sequence = o.sequence;
                            question.questionOptionList.add(option);
                        }
                    }
                }
                questions.add(question);
            }
            // Replaces any list stored earlier under this key.
            AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(questions));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
