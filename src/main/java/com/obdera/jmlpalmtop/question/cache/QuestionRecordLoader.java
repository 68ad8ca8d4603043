/*
 * Fetches a study record after obtaining a token, and converts it into the shared question list
 * that QuestionCache reads. loadRecord asks TokenManager for a token and only on success queues a
 * Volley string request; a token failure sends nothing to the Handler. The reply is handled by
 * cacheKey: "5" reads it as a paper record with a flat option list and summary scores. Any other
 * key reads it as a coded payload of homework questions sorted by relOrder. Both paths overwrite
 * the list under QuestionCacheKeys.listCacheKey and send 202; failures send 12, or 203 when
 * cacheKey is "4" and the code is not "1".
 */
package com.obdera.jmlpalmtop.question.cache;

import com.google.gson.Gson;
import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuHomeWorkRecord;
import com.obdera.jmlpalmtop.question.bean.StuPaperRecord;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRecordLoader {
    public static final String CACHE_KEY_PREFIX = "d";

    /**
     * A StringRequest built from a URL alone is a GET; it runs on the shared queue from
     * BaseApplication.getRequestQueue().
     */
    private static void requestRecord(Context context, String url, final RecordBean recordBean, final String cacheKey, final Handler handler) {
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The paper-record parse runs for every cacheKey; a reply that Gson cannot map
                // leaves record null, which the "5" branch treats as failure.
                StuPaperRecord parsed = null;
                try {
                    parsed = new Gson().fromJson(response, StuPaperRecord.class);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                final StuPaperRecord record = parsed;
                // "5" selects the paper record; every other key, "4" included, takes default,
                // which is listed first and ends in its own break so it never falls into case "5".
                switch (cacheKey) {
                    default:
                        JSONObject paramObject = null;
                        try {
                            // Unparsable JSON is replaced by an empty object, so the code check
                            // below fails and a failure code is sent instead of an exception
                            // escaping.
                            paramObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            paramObject = new JSONObject();
                        }
                        if ("1".equals(paramObject.optString("code"))) {
                            //记录本次获取记录的时间
                            AppSettings.getInstance().saveTime(new Date().getTime(), cacheKey + recordBean.getRecordID());
                            String decode = ParamDecoder.decode(paramObject.optString("paramValue"));
                            try {
                                JSONObject secondJsonObject = new JSONObject(decode);
                                // spendTime is optional; when present it is saved under cacheKey,
                                // an underscore and the record ID, e.g. "3_88".
                                if (secondJsonObject.has("spendTime")) {
                                    String nameAndID = cacheKey + "_" + recordBean.getRecordID();
                                    String spendTime = secondJsonObject.optString("spendTime");
                                    AppSettings.getInstance().saveSpendTime(nameAndID, spendTime);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Gson maps the same decoded payload again; the questions are in
                            // quesList.
                            StuHomeWorkRecord homeWorkRecord = new Gson().fromJson(decode, StuHomeWorkRecord.class);
                            List<StuCommonQuestion> questionList = new ArrayList<StuCommonQuestion>();
                            List<StuHomeWorkRecord.Question> quesList = homeWorkRecord.quesList;
                            // Sorts quesList in place by ascending relOrder, e.g. 3, 1, 2 become
                            // 1, 2, 3; the loop reads homeWorkRecord.quesList, the same list, so
                            // it sees the sorted order.
                            Collections.sort(quesList, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    return compareByRelOrder((StuHomeWorkRecord.Question) lhs, (StuHomeWorkRecord.Question) rhs);
                                }

                                public int compareByRelOrder(StuHomeWorkRecord.Question question, StuHomeWorkRecord.Question another) {
                                    return question.relOrder - another.relOrder;
                                }
                            });
                            for (int i = 0; i < quesList.size(); i++) {
                                StuHomeWorkRecord.Question question = homeWorkRecord.quesList.get(i);
                                StuCommonQuestion commonQuestion = new StuCommonQuestion();
                                commonQuestion.parentID = question.parentID;
                                commonQuestion.questionID = question.questionID;
                                commonQuestion.viewTypeName = question.viewTypeName;
                                commonQuestion.userAnswer = question.userAnswer;
                                commonQuestion.userScore = question.score;
                                commonQuestion.rightAnswer = question.rightAnswer;
                                commonQuestion.ansResult = question.ansResult;
                                commonQuestion.quesTypeID = question.quesType;
                                commonQuestion.content = question.content;
                                // answer is seeded with the right answer, as in the other loaders.
                                commonQuestion.answer = question.rightAnswer;
                                commonQuestion.analysis = question.analysis;
                                commonQuestion.quesViewType = question.quesViewType;
                                commonQuestion.splitScore = question.splitScore;
                                commonQuestion.score = question.score;
                                List<StuCommonQuestion.QuestionOption> questionOptionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                                // Options here come nested inside each question, unlike the flat
                                // list of the paper record.
                                for (int j = 0; j < question.optionList.size(); j++) {
                                    StuHomeWorkRecord.Question.Option option = question.optionList.get(j);
                                    StuCommonQuestion.QuestionOption questionOption = new StuCommonQuestion.QuestionOption();
                                    questionOption.questionID = option.questionID;
                                    questionOption.quesOption = option.quesOption;
                                    questionOption.sequence = option.sequence;
                                    questionOption.quesValue = option.quesValue;
                                    questionOptionList.add(questionOption);
                                }
                                commonQuestion.questionOptionList = questionOptionList;
                                questionList.add(commonQuestion);
                            }
                            //将题目列表缓存到本地
                            AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(questionList));
                            handler.sendEmptyMessage(202);
                        } else {
                            // Key "4" gets its own failure code 203 for a reply without code "1";
                            // every other key gets 12.
                            if ("4".equals(cacheKey)) {
                                handler.sendEmptyMessage(203);
                            } else {
                                handler.sendEmptyMessage(12);
                            }
                        }
                        break;
                    case "5":
                        // A null record from the failed Gson parse also reports 12.
                        if (record != null && "1".equals(record.code)) {
                            List<StuCommonQuestion> questionList = new ArrayList<StuCommonQuestion>();
                            for (int i = 0; i < record.questionInfoList.size(); i++) {
                                StuPaperRecord.QuestionInfo question = record.questionInfoList.get(i);
                                StuCommonQuestion commonQuestion = new StuCommonQuestion();
                                // converScore is kept per questionID in
                                // ModelApplication.doubleByIndex; a repeated ID overwrites the
                                // earlier value.
                                ModelApplication.doubleByIndex.put(question.questionID, question.converScore);
                                commonQuestion.parentID = question.parentID;
                                commonQuestion.questionID = question.questionID;
                                commonQuestion.viewTypeName = question.viewTypeName;
                                commonQuestion.userAnswer = question.userAnswer;
                                commonQuestion.userScore = question.userScore;
                                commonQuestion.rightAnswer = question.rightAnswer;
                                commonQuestion.ansResult = question.ansResult;
                                commonQuestion.quesTypeID = question.quesTypeID;
                                commonQuestion.content = question.content;
                                commonQuestion.answer = question.rightAnswer;
                                commonQuestion.analysis = question.analysis;
                                commonQuestion.quesViewType = question.quesViewType;
                                commonQuestion.splitScore = question.splitScore;
                                commonQuestion.score = question.score;
                                List<StuCommonQuestion.QuestionOption> questionOptionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                                // Options arrive in one flat list for the whole paper and are
                                // matched by questionID, so each question scans all of them, e.g.
                                // options for IDs 7, 7, 9 give question 7 two options; options
                                // matching no question are dropped.
                                for (int j = 0; j < record.questionOptionList.size(); j++) {
                                    StuPaperRecord.QuestionOption option = record.questionOptionList.get(j);
                                    if (question.questionID == option.questionID) {
                                        StuCommonQuestion.QuestionOption questionOption = new StuCommonQuestion.QuestionOption();
                                        questionOption.questionID = option.questionID;
                                        questionOption.quesOption = option.quesOption;
                                        questionOption.sequence = option.sequence;
                                        questionOption.quesValue = option.quesValue;
                                        questionOptionList.add(questionOption);
                                    }
                                }
                                commonQuestion.questionOptionList = questionOptionList;
                                questionList.add(commonQuestion);
                            }
                            //将题目列表缓存到本地
                            AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(questionList));
                            // The paper's rightRate, mainScore, spendTime, secondScore and
                            // totalScore are kept in these static ModelApplication fields, set
                            // before 202 is sent.
                            ModelApplication.latitude = record.rightRate;
                            ModelApplication.longitude = record.mainScore;
                            ModelApplication.scaleFactor = record.spendTime;
                            ModelApplication.densityRatio = record.secondScore;
                            ModelApplication.sizeScale = record.totalScore;
                            handler.sendEmptyMessage(202);
                        } else {
                            handler.sendEmptyMessage(12);
                        }
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors reported by Volley send 12 whatever the cacheKey.
                handler.sendEmptyMessage(12);
            }
        });
        BaseApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * The request is sent only from the token success callback, so nothing is queued until a token
     * has been obtained.
     */
    public static void loadRecord(final Context context, final String url, final RecordBean recordBean, final String cacheKey, final Handler handler) {
        TokenManager manager = new TokenManager();
        manager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                requestRecord(context, url, recordBean, cacheKey, handler);
            }

            @Override
            public void onFailure() {

            }
        });
        manager.requestToken();
    }
}
