/*
 * Loads a lesson test scene: it builds the scene URL through ExamApiClient, fetches it with
 * HttpRequest and parses the reply on a new thread. A reply with code "1" becomes a
 * LessonTestExamScene whose questions are sorted by Question's natural order. Those questions are
 * also converted to StuCommonQuestion and written as JSON under QuestionCacheKeys.listCacheKey for
 * QuestionCache, and the scene is published with ClassScheduleHelper.postEvent. A reply whose code
 * is not "1" produces neither an event nor a Handler message.
 */
package com.obdera.jmlpalmtop.question.cache;

import android.content.Context;
import android.os.Handler;

import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.exam.entity.LessonTestExamScene;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.homework.entity.Option;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.util.ClassScheduleHelper;
import com.obdera.jmlpalmtop.question.bean.StuCommonQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; each call works only with its arguments.
 */
public class LessonTestExamLoader {

    /**
     * Success is reported only through the posted event; the handler receives 12 only for request
     * failures, JSON errors and unparsable IDs.
     */
    public void loadLessonTestScene(final Context mContext, String url, final Handler handle) {
        // mContext is only used to build the client that turns url into the scene URL.
        ExamApiClient examApiClient = new ExamApiClient(mContext);
        String curl = examApiClient.getSceneUrl(url);
        // onSuccess hands the body to a worker thread; onFailure reports 12 straight away on
        // whatever thread HttpRequest calls back.
        HttpRequest.send(curl, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(final String responseBody) {
                // Parsing, sorting and the settings write all happen on this thread; results leave
                // only through the posted event or Handler messages.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.debug(">]随堂考 请求得到数据");
                        try {
                            JSONObject dataObject = new JSONObject(responseBody);
                            // A missing code reads as an empty string and, like any value other
                            // than "1", ends the thread without a message.
                            String code = dataObject.optString("code");
                            String msg = dataObject.optString("msg");
                            if ("1".equals(code)) {
                                // Scene fields come from the top level of the reply, where absent
                                // keys give empty strings, or 0 for currentTime.
                                LessonTestExamScene lessonTestExamScene = new LessonTestExamScene();
                                // 课程id
                                lessonTestExamScene.setCourseID(dataObject.optString("courseID"));
                                lessonTestExamScene.setCwID(dataObject.optString("cwID"));
                                // 随堂考id
                                lessonTestExamScene.setSceneTeachID(dataObject.optString("sceneTeachID"));
                                // 随堂考名称
                                lessonTestExamScene.setSceneTeachName(dataObject.optString("sceneTeachName"));
                                // 发布时间
                                lessonTestExamScene.setSceneTeachTime(dataObject.optString("sceneTeachTime"));
                                // 当前时间
                                lessonTestExamScene.setCurrentTime(dataObject.optLong("currentTime"));
                                // 提示信息
                                lessonTestExamScene.setScenTeacheDesc(dataObject.optString("scenTeacheDesc"));
                                // 是否公布答案
                                lessonTestExamScene.setShowAnswer(dataObject.optString("showAnswer"));
                                // 设置类型
                                lessonTestExamScene.setType("2");
                                // 班级ID
                                lessonTestExamScene.setClassIDs("");

                                JSONArray questionsArray = dataObject
                                        .optJSONArray("questionsList");

                                // The returned list is already sorted, so both the scene and the
                                // cached list follow Question's own ordering rather than the
                                // server's.
                                List<Question> questionList = parseQuestionList(questionsArray);

                                lessonTestExamScene.setQuestionList(questionList);
                                //将题目列表缓存到本地
                                List<StuCommonQuestion> cQuestionList = new LinkedList<StuCommonQuestion>();
                                // Each sorted Question is mapped field by field; IDs and the view
                                // type are parsed back to numbers because they are assigned to
                                // numeric fields of StuCommonQuestion.
                                for (int i = 0; i < lessonTestExamScene.getQuestionList().size(); i++) {
                                    Question question = lessonTestExamScene.getQuestionList().get(i);
                                    StuCommonQuestion commonQuestion = new StuCommonQuestion();
                                    // IDs arrive as strings. An empty or non-numeric value throws
                                    // NumberFormatException, which is caught below and reported
                                    // as failure 12.
                                    commonQuestion.parentID = Integer.parseInt(question.getParentID());
                                    commonQuestion.questionID = Integer.parseInt(question.getId());
                                    commonQuestion.rightAnswer = question.getAnswer();
                                    commonQuestion.answer = question.getAnswer();
                                    // quesTypeID is taken from the view-type string, so
                                    // QuestionCache's checks for types 4 and 5 see that value for
                                    // these questions.
                                    commonQuestion.quesTypeID = Integer.parseInt(question.getQuesViewType());
                                    commonQuestion.viewTypeName = question.getViewTypeName();
                                    commonQuestion.content = question.getContent();
                                    commonQuestion.analysis = question.getAnalysis();
                                    commonQuestion.quesViewType = Integer.parseInt(question.getQuesViewType());
                                    // Scores are copied as parseQuestionList set them; if they
                                    // failed to parse there, they are left unset and copied as
                                    // such.
                                    commonQuestion.splitScore = question.getSplitScore();
                                    commonQuestion.score = question.getScore();
                                    List<StuCommonQuestion.QuestionOption> questionOptionList = new ArrayList<StuCommonQuestion.QuestionOption>();
                                    for (int j = 0; j < question.getOptions().size(); j++) {
                                        Option option = question.getOptions().get(j);
                                        StuCommonQuestion.QuestionOption questionOption = new StuCommonQuestion.QuestionOption();
                                        // Option IDs were read with optInt, so an absent
                                        // questionID arrives here as 0.
                                        questionOption.questionID = option.getId();
                                        questionOption.quesOption = option.getOption();
                                        questionOption.sequence = option.getSequence();
                                        questionOption.quesValue = option.getValue();
                                        questionOptionList.add(questionOption);
                                    }
                                    commonQuestion.questionOptionList = questionOptionList;
                                    cQuestionList.add(commonQuestion);
                                }
                                // The shared list is written before the event is posted, so a
                                // receiver of the event can already build QuestionCache from it.
                                AppSettings.getInstance().putString(QuestionCacheKeys.listCacheKey, JsonUtils.toJson(cQuestionList));
                                // The scene travels as the event payload under this tag; the
                                // Handler is not told about success.
                                ClassScheduleHelper.postEvent(lessonTestExamScene, "evebt_bug_tag_suitangce");
                            }
                        } catch (JSONException e) {
                            // JSON errors report the generic failure 12.
                            handle.sendEmptyMessage(12);
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            handle.sendEmptyMessage(12);
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure() {
                // A transport failure reported by HttpRequest; the worker thread is never started
                // in this case.
                handle.sendEmptyMessage(12);
            }
        });
    }

    /**
     * Builds one Question per array element with opt getters, so absent strings become empty and
     * absent ints 0. getJSONObject throws JSONException for an element that is not an object,
     * which ends the whole parse and makes the caller report 12.
     */
    private List<Question> parseQuestionList(JSONArray jsonArray) throws JSONException {
        int questionsLength = jsonArray.length();
        List<Question> questionList = new ArrayList<Question>();
        for (int i = 0; i < questionsLength; i++) {
            Question question = new Question();
            JSONObject questionObject = jsonArray.getJSONObject(i);
            question
                    .setId(questionObject.optString("questionID"));
            question.setParentID(questionObject.optString("parentID"));
            // quesType is kept as an int on quesTypeID, separate from the quesViewType string set
            // next.
            question.setQuesTypeID(questionObject.optInt("quesType"));
            question
                    .setQuesViewType(questionObject.optString("quesViewType"));
            question.setContent(questionObject.optString("content"));
            question.setAnswer(questionObject.optString("rightAnswer"));
            question.setAnalysis(questionObject.optString("analysis"));
            question.setQuesCount(questionObject.optString("quesCount"));
            question.setQuesRight(questionObject.optString("quesRight"));
            question.setViewTypeName(questionObject.optString("viewTypeName"));
            // A failure while setting limitMinute is logged and skipped, so one bad field does not
            // drop the question.
            try {
                question.setLimitMinute(questionObject.optString("limitMinute"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // score and splitScore share one try: Float.valueOf throws on an empty or
                // non-numeric score, which also skips splitScore, e.g. score "" with splitScore
                // "2" leaves both unset.
                question.setScore(Float.valueOf(questionObject.optString("score")));
                question.setSplitScore(Float.valueOf(questionObject.optString("splitScore")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<Option> options = new ArrayList<Option>();
            // optJSONArray returns null when optionList is absent; such a question gets no options.
            JSONArray opstions = questionObject.optJSONArray("optionList");
            int opstionLength = opstions == null ? 0 : opstions.length();
            for (int j = 0; j < opstionLength; j++) {
                Option option = new Option();
                JSONObject optionObject = opstions.optJSONObject(j);
                // optInt yields 0 for an absent or non-numeric questionID or sequence.
                option.setId(optionObject.optInt("questionID"));
                option.setOption(optionObject.optString("quesOption"));
                option.setSequence(optionObject.optInt("sequence"));
                option.setValue(optionObject.optString("quesValue"));
                options.add(option);
            }
            question.setOptions(options);
            questionList.add(question);
        }
        // Sorting is in place using Question's compareTo; the same, now ordered, list is returned.
        Collections.sort(questionList);
        return questionList;
    }
}
