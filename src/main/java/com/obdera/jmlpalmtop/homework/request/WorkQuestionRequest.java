/*
 * Fetches a homework's questions with a GET, where the question data sits inside an encoded
 * "paramValue" string. parseNetworkResponse logs the raw response text, then calls
 * parseWorkQuestions on a new thread. That method decodes paramValue, caches entrySubjectList and
 * builds a sorted list of Question objects. On success the handler gets message 200 with a map of
 * "msg", "taskQuestion" and "questions". Each failure inside parseWorkQuestions sends 10000 there
 * and returns null. Volley itself receives false.
 */
package com.obdera.jmlpalmtop.homework.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.frame.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业的请求
 */
public class WorkQuestionRequest extends Request<Boolean> {

    /**
     * Target for all result messages, which are posted from the worker thread.
     */
    private Handler handler;
    private Context context;

    @Override
    protected void deliverResponse(Boolean object) {
        // Receives the constant false from parseNetworkResponse; the questions arrive only through
        // the handler.
        onDelivered(object);
    }

    /**
     * 构造函数
     */
    public WorkQuestionRequest(Handler handler, Context context, String url, Response.ErrorListener listener) {
        super(Request.Method.GET, url, listener);

        this.handler = handler;
        this.context = context;
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {

            // An unsupported charset lands in the catch below, so neither the log call nor any
            // handler message happens.
            final String responseText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Logs the full response body before parsing, with paramValue still in its encoded
            // form.
            Logger.log(WorkQuestionRequest.class.getSimpleName(), responseText);
            //开始解析数据
            new Thread() {
                @Override
                public void run() {
                    HashMap map = parseWorkQuestions(responseText, handler);
                    // Null means the code was not "1" or parsing failed, and message 10000 was
                    // already sent.
                    if (map != null) {
                        Message msg = new Message();
                        msg.what = 200;
                        msg.obj = map;

                        handler.sendMessage(msg);
                    }
                }
            }.start();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returned immediately, while the worker thread may still be parsing.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * 解析WorkQuestion的json数据
     */
    protected HashMap parseWorkQuestions(String workQuestionJson, Handler handler) {
        // Filled only on code "1"; every other path returns null, so the caller never receives an
        // empty map.
        HashMap dataMap = new HashMap();
        HomeworkQuestion taskQuestion = new HomeworkQuestion();
        try {
            JSONObject jsonObject = new JSONObject(workQuestionJson);
            // optString yields "" for a missing code, which fails the "1" check and takes the
            // 10000 branch carrying the server msg.
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if ("1".equals(code)) {
                String paramValue = jsonObject.optString("paramValue");
                // The payload arrives as a string that must be decoded before it can be parsed as
                // JSON. Output that is not valid JSON ends in the catch below, which sends 10000.
                paramValue = ParamDecoder.decode(paramValue);
                JSONObject paramObjet = new JSONObject(paramValue);
                taskQuestion.setCacheKey(paramObjet.optString("cacheKey"));
                taskQuestion.setSiteCourseID(paramObjet.optString("siteCourseID"));
                taskQuestion.setCourseID(paramObjet.optString("courseID"));
                taskQuestion.setChapterID(paramObjet.optString("chapterID"));
                taskQuestion.setChapterName(paramObjet.optString("chapterName"));
                taskQuestion.setOutChapterID(paramObjet.optString("outChapterID"));

                //在解析题目前先缓存entrySubjectList
                ExamQuestionUtils.saveQuestionCache(paramObjet.optJSONArray("entrySubjectList"));

                ArrayList<Question> workQuestionList = new ArrayList<>();
                // optJSONArray returns null for a missing key, so length() throws a
                // NullPointerException. The generic catch takes it and sends 10000.
                JSONArray questionJsonArray = paramObjet.optJSONArray("workQuesList");
                int paramSize = questionJsonArray.length();//题目数量
                for (int i = 0; i < paramSize; i++) {
                    Question workQuestion = new Question();//每一个题目
                    JSONObject workQuestionObject = questionJsonArray.getJSONObject(i);//获取其中一个题目
                    workQuestion.setId(workQuestionObject.optString("questionID"));
                    workQuestion.setParentID(workQuestionObject.optString("parentID"));
                    // Read from "quesType" into the type ID; optInt gives 0 when the value is
                    // missing or not numeric.
                    workQuestion.setQuesTypeID(workQuestionObject.optInt("quesType"));
                    workQuestion.setQuesViewType(workQuestionObject.optString("quesViewType"));
                    workQuestion.setContent(workQuestionObject.optString("content"));
                    //"rightAnswer"===>"answer"
                    workQuestion.setAnswer(workQuestionObject.optString("rightAnswer"));
                    workQuestion.setAnalysis(workQuestionObject.optString("analysis"));
                    workQuestion.setQuesCount(workQuestionObject.optString("quesCount"));
                    workQuestion.setQuesRight(workQuestionObject.optString("quesRight"));
                    workQuestion.setViewTypeName(workQuestionObject.optString("viewTypeName"));
                    try {
                        workQuestion.setLimitMinute(workQuestionObject.optString("limitMinute"));//限时
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Both scores share one try: optString gives "" for a missing score,
                        // Float.valueOf("") throws, and splitScore is then skipped as well.
                        workQuestion.setScore(Float.valueOf(workQuestionObject.optString("score")));
                        workQuestion.setSplitScore(Float.valueOf(workQuestionObject.optString("splitScore")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<Option> optionsList = new ArrayList<>();
                    // A missing optionList gives null and the length call throws
                    // NullPointerException, so one question without options fails the whole parse
                    // with 10000.
                    JSONArray optionJsonArray = workQuestionObject.optJSONArray("optionList");
                    int optSize = optionJsonArray.length();
                    for (int j = 0; j < optSize; j++) {
                        Option option = new Option();
                        // optJSONObject returns null for an entry that is not an object, and the
                        // next line's NullPointerException also ends in the generic catch.
                        JSONObject optionJsonObject = optionJsonArray.optJSONObject(j);
                        option.setId(optionJsonObject.optInt("questionID"));
                        option.setOption(optionJsonObject.optString("quesOption"));
                        option.setSequence(optionJsonObject.optInt("sequence"));
                        option.setValue(optionJsonObject.optString("quesValue"));
                        optionsList.add(option);
                    }
                    workQuestion.setOptions(optionsList);
                    workQuestionList.add(workQuestion);
                }
                dataMap.put("msg", msg);
                dataMap.put("taskQuestion", taskQuestion);
                // Uses Question's natural ordering before the list is handed to the handler.
                Collections.sort(workQuestionList);
                dataMap.put("questions", workQuestionList);
            } else {
                // Carries the server's msg text as obj, so the handler receives the reason the
                // server gave.
                Message message = new Message();
                message.what = 10000;
                message.obj = msg;
                handler.sendMessage(message);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike the non-"1" branch, this 10000 has no obj, so the handler gets no server msg
            // with it.
            handler.sendEmptyMessage(10000);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(10000);
            return null;


        }

        return dataMap;
    }

    /**
     * Empty hook called from deliverResponse; a subclass may override it.
     */
    protected void onDelivered(Boolean response) {
    }

}
