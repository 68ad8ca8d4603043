/*
 * Fetches a homework's questions with a Volley GET and stores them as the shared question list.
 * parseNetworkResponse decodes the body, logs it and hands it to parseHomeworkJson on a new
 * thread. It then returns false to Volley at once, so deliverResponse and onResult never see the
 * parsed data and the Handler is the only result channel. parseHomeworkJson keeps the raw reply in
 * AppCache, decodes paramValue into the homework entity and a StuCommonQuestion list, and writes
 * that list as JSON under QuestionCacheKeys.listCacheKey, the key QuestionCache reads. Being
 * public and static, it can also be given a stored reply without sending a request.
 */
package com.obdera.jmlpalmtop.question.cache;

import com.google.gson.Gson;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.jmlpalmtop.common.AppCache;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;
import com.obdera.jmlpalmtop.question.bean.StuHomeWorkDoQuestion;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取作业题目的数据请求
 */
public class HomeworkQuestionRequest extends Request<Boolean> {


    private Context appContext;

    /**
     * Appended to the user ID to build the AppCache key for the raw reply, and passed unchanged to
     * the parsing thread.
     */
    private String cacheId;
    /**
     * Receives every parsing outcome; messages are sent from the background thread, so this
     * Handler's own looper decides where they are handled.
     */
    private Handler resultHandler;

    /**
     * The handler gets 200 with a HomeworkQuestion on success, or 12 when the server code is not
     * "1" or the data cannot be parsed.
     */
    public HomeworkQuestionRequest(Handler handler, Context context, String url, String cacheId,
                                   Response.ErrorListener errorHandler) {
        // Network-level failures go to errorHandler, not to the Handler, so a caller needs both to
        // see every outcome.
        super(Request.Method.GET, url, errorHandler);
        this.resultHandler = handler;
        this.appContext = context;
        this.cacheId = cacheId;

    }

    @Override
    protected void deliverResponse(Boolean response) {
        // The value passed here comes from parseNetworkResponse, which always returns false; the
        // questions themselves arrive through the Handler.
        onResult(response);
    }

    /**
     * Empty hook that a subclass may override; with the parseNetworkResponse below it only ever
     * receives false.
     */
    protected void onResult(Boolean result) {

    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {

        try {
            // The charset comes from the Content-Type header; HttpHeaderParser falls back to
            // ISO-8859-1 when none is given.
            final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.log(HomeworkQuestionRequest.class.getSimpleName(), jsonString);
            // Parsing runs on its own thread so this Volley worker returns immediately; the
            // Handler message can therefore arrive before or after Volley's delivery.
            new Thread() {
                @Override
                public void run() {
                    parseHomeworkJson(jsonString, cacheId, resultHandler);

                }
            }.start();

        } catch (UnsupportedEncodingException e) {

            // With an unsupported charset nothing is parsed and the Handler gets no message.
            e.printStackTrace();
        }
        // Cache headers are attached so Volley applies its normal cache rules to this response.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 解析作业列表
     */
    public static void parseHomeworkJson(String jsonString, String cacheId, Handler resultHandler) {
        // Created up front but sent only on the success path.
        HomeworkQuestion homeworkQuestion = new HomeworkQuestion();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // optString returns an empty string for a missing code, which falls into the failure
            // branch like any value other than "1".
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if ("1".equals(code)) {
                // 保存json数据至缓存
                String cacheKey = "GBHomeWork" + PageExtra.getUid() + cacheId;
                // With uid 42 and cacheId "7" the key is "GBHomeWork427"; the whole raw reply is
                // stored, not just paramValue.
                AppCache.getInstance().put(cacheKey, jsonString);
                String paramValue = jsonObject.optString("paramValue");
                // The decoded paramValue supplies both the subject list and the homework object.
                String paramJson = ParamDecoder.decode(paramValue);
                JSONObject paramObject = new JSONObject(paramJson);

                // Subjects are cached before the questions are converted, so they are kept even if
                // the conversion below throws.
                QuestionRequests.cacheEntrySubjects(paramObject.optJSONArray("entrySubjectList"));

                Gson parser = new Gson();
                // A null workQuesList or optionList makes the loops below throw; the generic catch
                // reports that as 12.
                StuHomeWorkDoQuestion doQuestion = parser.fromJson(paramJson, StuHomeWorkDoQuestion.class);

                // 将作业属性赋值到实体中
                homeworkQuestion.setCacheKey(doQuestion.cacheKey);
                homeworkQuestion.setSiteCourseID(doQuestion.siteCourseID);
                homeworkQuestion.setCourseID(doQuestion.courseID);
                homeworkQuestion.setChapterID(doQuestion.chapterID);
                homeworkQuestion.setChapterName(doQuestion.chapterName);
                homeworkQuestion.setOutChapterID(doQuestion.outChapterID);

                // 将作业题目转成StuCommonQuestion对象
                List<StuCommonQuestion> questionList = new LinkedList<StuCommonQuestion>();
                // Questions keep the server's order; relOrder becomes showSerialNum and answer is
                // seeded with rightAnswer.
                for (int i = 0; i < doQuestion.workQuesList.size(); i++) {
                    StuHomeWorkDoQuestion.WorkQues question = doQuestion.workQuesList.get(i);
                    StuCommonQuestion commonQuestion = new StuCommonQuestion();
                    commonQuestion.parentID = question.parentID;
                    commonQuestion.questionID = question.questionID;
                    commonQuestion.rightAnswer = question.rightAnswer;
                    commonQuestion.answer = question.rightAnswer;
                    // Concatenating with an empty string turns quesRight into its string form.
                    commonQuestion.quesRight = question.quesRight + "";
                    commonQuestion.quesTypeID = question.quesType;
                    commonQuestion.viewTypeName = question.viewTypeName;
                    commonQuestion.content = question.content;
                    commonQuestion.analysis = question.analysis;
                    commonQuestion.quesViewType = question.quesViewType;
                    commonQuestion.splitScore = question.splitScore;
                    commonQuestion.score = question.score;
                    commonQuestion.showSerialNum = question.relOrder;
                    List<StuCommonQuestion.QuestionOption> questionOptionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                    for (int j = 0; j < question.optionList.size(); j++) {
                        StuHomeWorkDoQuestion.WorkQues.Option option = question.optionList.get(j);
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
                // Overwrites the single list that the other loaders also write, so whichever
                // loader finishes last decides what QuestionCache reads.
                AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(questionList));
                Message resultMessage = new Message();
                resultMessage.what = 200;
                resultMessage.obj = homeworkQuestion;
                resultHandler.sendMessage(resultMessage);
            } else {
                // A failure code leaves both AppCache and the settings list untouched.
                resultHandler.sendEmptyMessage(12);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            resultHandler.sendEmptyMessage(12);
        } catch (Exception e) {
            // Catches anything else, such as a decode failure or null lists, and reports the same
            // code 12.
            e.printStackTrace();
            resultHandler.sendEmptyMessage(12);
        }
    }
}
