/*
 * Fetches an in-class test scene from the exam API and builds a LessonTestExamScene with its
 * questions. Each question is saved to the local store, and the finished scene is posted as an
 * event through ClassScheduleHelper. loadScene sends the request, and the success callback starts
 * a new thread that parses the JSON, so parsing and database writes run off the callback thread.
 * Failures are silent: onFailure is empty, a code other than "1" produces nothing, and JSON errors
 * are only printed.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;

import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.entity.LessonTestExamScene;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景
 *
 */
public class LessonTestExamLoader {
    /**
     * param is passed to ExamApiClient.getSceneUrl to form the address; callers learn the outcome
     * only through the posted event.
     */
    public void loadScene(final Context context, String param) {
        ExamApiClient params = new ExamApiClient(context); // 获取Api请求参数
        String apiUrl = params.getSceneUrl(param);// 获取Api请求地址
        // 加载场景
        HttpRequest.HttpCallback responseHandler = new HttpRequest.HttpCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(final String response) {
                // A fresh thread is started for every response, and nothing joins or cancels it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.log(">]随堂考 请求得到数据");
                        try {
                            JSONObject jsonobj = new JSONObject(response);
                            String code = jsonobj.optString("code");
                            jsonobj.optString("msg");
                            if ("1".equals(code)) { // 请求成功
                                LessonTestExamScene scene = new LessonTestExamScene();
                                scene.setCourseID(jsonobj.optString("courseID"));
                                scene.setCwID(jsonobj.optString("cwID"));
                                scene.setSceneTeachID(jsonobj.optString("sceneTeachID"));
                                scene.setSceneTeachName(jsonobj.optString("sceneTeachName"));
                                scene.setSceneTeachTime(jsonobj.optString("sceneTeachTime"));
                                scene.setCurrentTime(jsonobj.optLong("currentTime"));
                                scene.setScenTeacheDesc(jsonobj.optString("scenTeacheDesc"));
                                scene.setShowAnswer(jsonobj.optString("showAnswer"));
                                // Scenes built here always get type "2" and an empty class id
                                // list.
                                scene.setType("2");
                                scene.setClassIDs("");
                                // questionsList must be present: both parseQuestions and the size
                                // log call length() on it.
                                JSONArray array = jsonobj.optJSONArray("questionsList");
                                List<Question> parseToQuestions = parseQuestions(array);
                                scene.setQuestionList(parseToQuestions);
                                // The scene is posted only after every question has been parsed
                                // and saved.
                                ClassScheduleHelper.postEvent(scene, "evebt_bug_tag_suitangce");
                                Logger.log(">] 随堂考 做题量", "size=" + array.length());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        };
        // 加载数据并处理
        HttpRequest.send(apiUrl, responseHandler);
    }

    /**
     * Each question is saved to ExamDbStore before the list is sorted. quesType uses optInt, so a
     * missing type becomes 0 instead of aborting. A missing optionList gives an empty option list.
     */
    private List<Question> parseQuestions(JSONArray array)
            throws JSONException {
        int length = array.length();
        List<Question> questionList = new ArrayList<Question>();
        for (int i = 0; i < length; i++) {
            Question question = new Question();
            JSONObject quesObj = array.getJSONObject(i);
            question.setId(quesObj.optString("questionID"));
            question.setParentID(quesObj.optString("parentID"));
            question.setQuesTypeID(quesObj.optInt("quesType"));
            question.setQuesViewType(quesObj.optString("quesViewType"));
            question.setContent(quesObj.optString("content"));
            question.setAnswer(quesObj.optString("rightAnswer"));
            question.setAnalysis(quesObj.optString("analysis"));
            question.setQuesCount(quesObj.optString("quesCount"));
            question.setQuesRight(quesObj.optString("quesRight"));
            question.setViewTypeName(quesObj.optString("viewTypeName"));
            try {
                question.setLimitMinute(quesObj.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // An empty or non-numeric score leaves both scores unset, and a failing score
                // means splitScore is never tried.
                question.setScore(Float.valueOf(quesObj.optString("score")));
                question.setSplitScore(Float.valueOf(quesObj.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Option> options = new ArrayList<Option>();
            JSONArray optionList = quesObj.optJSONArray("optionList");
            int size = optionList == null ? 0 : optionList.length();
            for (int j = 0; j < size; j++) {
                Option option = new Option();
                JSONObject optionObj = optionList.optJSONObject(j);
                option.setId(optionObj.optInt("questionID"));
                option.setOption(optionObj.optString("quesOption"));
                option.setSequence(optionObj.optInt("sequence"));
                option.setValue(optionObj.optString("quesValue"));
                options.add(option);
            }
            question.setOptions(options);
            ExamDbStore.saveQuestion(question);
            questionList.add(question);
        }
        // Sorts by Question's natural ordering, so the returned order can differ from the server's
        // array order.
        Collections.sort(questionList);
        return questionList;
    }
}
