/*
 * Fetches one paper's questions for a student, caches the raw reply, turns each question into a
 * StuCommonQuestion and stores the list as JSON in AppSettings under
 * QuestionCacheKeys.listCacheKey. fetchPaperQuestions signs and queues a Volley request whose
 * success path hands the body to parseAndCachePaper. The result reaches the caller only through
 * its Handler. Message 14 means the list was written and 12 means a request or JSON failure, while
 * a reply whose code is not "1" sends no message.
 */
package com.obdera.jmlpalmtop.question.cache;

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
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuPaperDoQuestion;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperQuestionFetcher {

    /**
     * Builds a signed GET request for one paper and returns at once; the result arrives later
     * through the Handler. paper must be non-null, and cwareId is sent as given.
     */
    public static void fetchPaperQuestions(final Context context,
                                           final Handler handler, final Paper paper, final String cwareId) {
        AppLog.log(">] 网络请求获取试卷的题目新版 学生用 getPaperQuestionDataFromNetNew");
        Map<String, String> params = new HashMap<String, String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String uid = PageExtra.getUid();
        String userTime = TimeUtil.format(new Date());
        // The signature is the encrypted concatenation of uid, the literal "1", the app version
        // name, userTime, the PERSONAL_KEY3 config value and the ltime key. userTime and the
        // version are also sent as the time and version parameters, so each is read once and
        // reused in both places.
        String pkey = EncryptUtils.encrypt(uid + "1" + AppInfo.getVersionName(BaseApplication.appContext)
                + userTime
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
                + AppSettings.getInstance().getLtimeKey());
        params.put("pkey", pkey);
        params.put("ltime", AppSettings.getInstance().getLtime());

        params.put("platformSource", "1");
        params.put("time", userTime);
        params.put("version", AppInfo.getVersionName(BaseApplication.appContext));
        params.put("userID", PageExtra.getUid());
        params.put("paperID", paper.getPaperID());
        params.put("cwID", paper.getCwID());
        params.put("cwareID", cwareId);
        params.put("isSet", "2");

        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("examapi");
        String urlContent = BaseConfig.getInstance().getConfig()
                .getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW");
        // buildUrl appends every entry of params to examapi plus the interface path, and the
        // three-argument StringRequest constructor issues a GET.
        String url = StringUtils.buildUrl(baseUrl + urlContent, params);

        StringRequest request = new StringRequest(
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Volley delivers this callback on the main thread, so parsing and caching run
                // there before any Handler message is sent.
                parseAndCachePaper(handler, paper, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network or HTTP errors show a toast and report failure with message 12.
                ToastUtil.show(context, "出现一个未知错误，请重试下");
                handler.sendEmptyMessage(12);
            }
        });
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Public, so a stored response can be replayed without a request. Only code "1" does anything;
     * for any other code nothing is cached and no message is sent.
     */
    public static void parseAndCachePaper(final Handler handler, final Paper paper, final String response) {
        try {
            JSONObject resultObj = new JSONObject(response);
            String code = resultObj.optString("code");
            if ("1".equals(code)) {
                // The raw response is cached under "GBExam" plus uid plus paperID, the same key a
                // later call must build to read it back.
                AppCache.getInstance().put("GBExam" + PageExtra.getUid() + paper.getPaperID(),
                        response);
                AppCache.getInstance().touch("GBExam" + PageExtra.getUid() + paper.getPaperID());
                // A null or empty entrySubjectList leaves the earlier subject cache untouched.
                QuestionRequests.cacheEntrySubjects(resultObj.optJSONArray("entrySubjectList"));
                //解析数据
                Gson parser = new Gson();
                // Gson reads the same body a second time into typed beans; its errors are runtime
                // exceptions and are not caught by the JSONException handler below.
                StuPaperDoQuestion stuDoPaperQuestion = parser.fromJson(response, StuPaperDoQuestion.class);
                List<StuCommonQuestion> questionList = new LinkedList<StuCommonQuestion>();
                for (int i = 0; i < stuDoPaperQuestion.questionList.size(); i++) {
                    StuPaperDoQuestion.Question tmpQuestion = stuDoPaperQuestion.questionList.get(i);
                    StuCommonQuestion question = new StuCommonQuestion();
                    question.parentID = tmpQuestion.parentID;
                    question.questionID = tmpQuestion.questionID;
                    question.rightAnswer = tmpQuestion.rightAnswer;
                    question.answer = tmpQuestion.rightAnswer;
                    question.quesTypeID = tmpQuestion.quesType;
                    question.viewTypeName = tmpQuestion.typeTitle;
                    question.content = tmpQuestion.content;
                    question.analysis = tmpQuestion.analysis;
                    question.quesViewType = tmpQuestion.quesViewType;
                    question.splitScore = tmpQuestion.splitScore;
                    question.score = tmpQuestion.score;
                    question.showSerialNum = tmpQuestion.showSerialNum;
                    //配置Option数据
                    List<StuCommonQuestion.QuestionOption> options = new ArrayList<StuCommonQuestion.QuestionOption>();
                    for (int j = 0; j < tmpQuestion.optionList.size(); j++) {
                        StuPaperDoQuestion.Question.QuestionOption tmpOption = tmpQuestion.optionList.get(j);
                        // Only options whose questionID matches the owning question are kept, so a
                        // question with no matching option gets an empty option list.
                        if (tmpQuestion.questionID == tmpOption.questionID) {
                            StuCommonQuestion.QuestionOption option = new StuCommonQuestion.QuestionOption();
                            option.questionID = tmpOption.questionID;
                            option.quesOption = tmpOption.quesOption;
                            option.sequence = tmpOption.sequence;
                            option.quesValue = tmpOption.quesValue;
                            options.add(option);
                        }
                    }
                    question.questionOptionList = options;
                    questionList.add(question);
                }
                String listStr = JsonUtils.toJson(questionList);
                // This overwrites the single shared list key, so whichever fetch finishes last
                // decides what readers see; message 14 is sent only after the write.
                AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, listStr);
                handler.sendEmptyMessage(14);
            }
        } catch (JSONException e) {
            // Malformed JSON reports failure with message 12.
            handler.sendEmptyMessage(12);
            e.printStackTrace();
        }
    }
}
