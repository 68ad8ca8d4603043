/*
 * Fetches a homework question list with a GET and hands the parsed result to a Handler instead of
 * through Volley's own response. parseNetworkResponse decodes the body with the charset from the
 * headers. It then parses the body on a new thread via parseQuestions. That thread posts message
 * 201 with a map holding "taskQuestion" and the sorted "questions", or 1630 when no list was
 * parsed; server code "-1" gives 1625, which parseQuestions sends itself. Volley receives false,
 * which deliverResponse passes to the empty onDelivered hook.
 */
package com.obdera.jmlpalmtop.homework.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.jmlpalmtop.exam.helper.ExamQuestionUtils;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题的请求
 * 进行问题列表请求
 */
public class QuestionListRequest extends Request<Boolean> {
    /**
     * Receives every parse outcome; messages are posted from the worker thread and handled on the
     * thread of the Handler's looper.
     */
    private Handler handler;

    /**
     * 构造函数
     */
    public QuestionListRequest(Handler handler, Context context, String url, Response.ErrorListener listener) {
        super(Request.Method.GET, url, listener);

        this.handler = handler;
    }

    @Override
    protected void deliverResponse(Boolean object) {

        // The value here is the false returned by parseNetworkResponse, never the parsed
        // questions.
        onDelivered(object);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {

            // If the header charset is unsupported, the catch below runs, no thread starts and the
            // handler never gets a message.
            final String responseText = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            //开始解析数据
            new Thread() {
                @Override
                public void run() {
                    HashMap map = parseQuestions(responseText);

                    // parseQuestions returns null only for code "-1", after it has sent 1625.
                    // 201 is sent only when a questions list was parsed; an empty map or any
                    // other code gives 1630.
                    if (map != null && map.get("questions") != null) {
                        Message msg = new Message();
                        msg.what = 201;
                        msg.obj = map;

                        handler.sendMessage(msg);
                    } else if (map != null) {
                        handler.sendEmptyMessage(1630);
                    }
                }
            }.start();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returned at once, before the worker thread finishes, so Volley's delivery and the
        // handler messages have no fixed order between them.
        return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
    }


    /**
     * 解析Question的json数据
     */
    protected HashMap parseQuestions(String questionsJson) {
        // Both keys are put only after the code check, so an exception thrown before them leaves
        // this map empty.
        HashMap dataMap = new HashMap();
        HomeworkQuestion taskQuestion = new HomeworkQuestion();

        // Stays null unless code is "1", so for any other code the caller sends 1630.
        ArrayList<Question> questionList = null;

        try {
            JSONObject jsonObject = new JSONObject(questionsJson);
            // getString throws when a key is missing, so a missing code or any missing required
            // field below aborts the whole parse into the JSONException catch.
            String code = jsonObject.getString("code");
            if ("1".equals(code)) {
                taskQuestion.setSiteCourseID(jsonObject.getString("siteCourseID"));
                taskQuestion.setCwID(jsonObject.getString("cwID"));
                taskQuestion.setTeacherName(jsonObject.getString("teacherName"));
                //是否显示答案
                taskQuestion.setShowAnswer(jsonObject.optInt("showAnswer") == 1);
                questionList = new ArrayList<>();

                //在解析题目前先缓存entrySubjectList
                ExamQuestionUtils.saveQuestionCache(jsonObject.optJSONArray("entrySubjectList"));
                //解析题目
                JSONArray questionsJsonArray = jsonObject.getJSONArray("questionList");
                int size = questionsJsonArray.length();
                for (int i = 0; i < size; i++) {
                    Question question = new Question();
                    JSONObject questionObject = questionsJsonArray.getJSONObject(i);

                    question.setId(questionObject.getString("questionID"));
                    question.setParentID(questionObject.getString("parentId"));
                    question.setQuesTypeID(questionObject.getInt("quesTypeID"));
                    question.setQuesViewType(questionObject.getString("quesViewType"));
                    question.setContent(questionObject.getString("content"));
                    question.setAnswer(questionObject.getString("answer"));
                    question.setAnalysis(questionObject.getString("analysis"));
                    question.setQuesCount(questionObject.getString("quesCount"));
                    question.setQuesRight(questionObject.getString("quesRight"));
                    question.setViewTypeName(questionObject.getString("viewTypeName"));
                    try {
                        // A score that is not a number, such as "abc", throws
                        // NumberFormatException here; it is logged and the question keeps its
                        // default score.
                        question.setScore(Float.valueOf(questionObject.getString("score")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    ArrayList<Option> optionsList = new ArrayList<Option>();
                    // A question without an optionList throws JSONException, which discards every
                    // question parsed so far because "questions" is never put.
                    JSONArray optionsJsonArray = questionObject.getJSONArray("optionList");
                    int optionsSize = optionsJsonArray.length();
                    for (int x = 0; x < optionsSize; x++) {
                        Option option = new Option();
                        JSONObject optionJsonObject = optionsJsonArray.getJSONObject(x);
                        option.setId(optionJsonObject.getInt("questionID"));
                        option.setOption(optionJsonObject.getString("quesOption"));
                        option.setSequence(optionJsonObject.getInt("sequence"));
                        option.setValue(optionJsonObject.getString("quesValue"));
                        optionsList.add(option);
                    }
                    question.setOptions(optionsList);

                    //把question添加到问题列表
                    questionList.add(question);
                }
            } else if ("-1".equals(code)) {
                // Sent here rather than by the caller; returning null keeps run() from sending a
                // second message.
                handler.sendEmptyMessage(1625);
                return null;
            }
            dataMap.put("taskQuestion", taskQuestion);

            if (questionList != null) {
                // Uses Question's natural ordering, so the result does not depend on the order of
                // the server's array.
                Collections.sort(questionList);
            }

            dataMap.put("questions", questionList);
        } catch (JSONException e) {
            // After a parse error the map holds no "questions", so the caller sends 1630.
            e.printStackTrace();
        }

        return dataMap;
    }


    /**
     * Empty hook called from deliverResponse; a subclass may override it.
     */
    protected void onDelivered(Boolean response) {
    }

}
