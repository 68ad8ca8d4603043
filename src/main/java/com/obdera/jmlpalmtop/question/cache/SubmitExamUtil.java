/*
 * Grades a learner's answers, given as a map from question ID to UserAnswer, then posts them to
 * exam servers and reports each outcome through an "ACTION_SUBMIT_SUCCESS" broadcast whose boolean
 * "result" extra tells success from failure. Each public entry point handles one kind of
 * submission: homework, paper submit, paper save, in-class test or point test. Each one builds
 * QuestionResult objects from QuestionCache, turns them into RecordResult, RecordQuestion or JSON
 * forms, sends the wrong answers through HomeworkApi with a location code, and queues a Volley
 * POST whose listeners broadcast the result. The homework, in-class test and point-test paths wait
 * for a TokenManager callback before posting, and a token failure broadcasts false. Most requests
 * sign their fields into a "pkey" value with EncryptUtils, using a configured key and the stored
 * token.
 */
package com.obdera.jmlpalmtop.question.cache;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.course.player.pointtest.PointTest;
import com.obdera.jmlpalmtop.exam.data.ExamDao;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.entity.RecordQuestion;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.util.ExamPartUtil;
import com.obdera.jmlpalmtop.exam.paper.ScoreSubmitter;
import com.obdera.jmlpalmtop.golessons.db.SubmitStateDao;
import com.obdera.jmlpalmtop.homework.util.HomeworkApi;
import com.obdera.jmlpalmtop.homework.entity.Homework;
import com.obdera.jmlpalmtop.homework.entity.HomeworkQuestion;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.homework.entity.QuestionResult;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.ts.lesson.PrepareIdStore;
import com.obdera.jmlpalmtop.websocket.WebSocketSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试卷/作业/随堂考提交工具类。
 */
public class SubmitExamUtil {

    /** 作业提交 */
    public static void submitHomework(final Context context, HashMap<String, UserAnswer> userAnswers,
                                      final HomeworkQuestion homeworkQuestion, final Homework homework,
                                      final ExamResultBean examResult) {
        // Answers are graded with collectQuestionResults, which scores objective answers through
        // ExamDao.checkAnswer. The same list feeds both the wrong-answer upload and the answers
        // JSON.
        final ArrayList<QuestionResult> list = collectQuestionResults(userAnswers);
        // Each RecordResult keeps the question ID, the user's answer and score, and is stamped
        // with the current user ID.
        final ArrayList<RecordResult> records = toRecordResults(list);
        // Wrong answers go out with location "2" before the token request and apart from it, so
        // they are sent even if the homework post later fails.
        uploadErrorQuestions(context, list, homework.getCwID(), "2");
        // The post is built only inside onSuccess, so the token that getParams reads from
        // AppSettings is read after the token step has finished.
        TokenManager tokenManager = new TokenManager();
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                // Each time this runs, buildAnswersJson serializes the list again. The JSON holds
                // supported question types only.
                uploadHomeworkQuestion(context, buildAnswersJson(list), records, homeworkQuestion, homework, examResult);
            }

            @Override
            public void onFailure() {
                // A token failure reaches receivers through the same broadcast as a network or
                // server failure, so they cannot tell the two apart.
                broadcastSubmitResult(false);
            }
        });
        // Nothing is posted until one of the two callbacks fires.
        tokenManager.requestToken();
    }

    /**
     * 提交试卷答案。
     */
    public static void submitPaperAnswers(final Context context, final ArrayList<String> answeredQuesIdList,
                                          final HashMap<String, UserAnswer> userAnswers,
                                          final Paper paper, final ExamResultBean examResult, final String headMessage) {
        // Uses collectAllQuestionResults, which grades objective answers by exact string match
        // plus a partial score, and not checkAnswer as the homework path does.
        final ArrayList<QuestionResult> list = collectAllQuestionResults(userAnswers);
        final ArrayList<RecordResult> records = toRecordResults(list);
        final ArrayList<RecordQuestion> questions = toRecordQuestions(list);
        // A paperUse of "6" gives location code "4". Any other value, including null because
        // "6".equals(null) is false, gives "5".
        String locationDesc = "6".equals(paper.getPaperUse()) ? "4" : "5";
        uploadErrorQuestions(context, list, paper.getCwID(), locationDesc);
        // The float score is cut to an int, so 87.9 becomes 87.
        uploadPaperRecord(paper, examResult.getSpendTimeSecond(),
                (int) examResult.getExamScore(), answeredQuesIdList, records, questions, headMessage);
    }

    /**
     * Wraps the paper ID, view ID, cwID, spent time and the question array from
     * ScoreSubmitter.buildQuestionArray in a single JSON object, puts it in a one-element list,
     * and passes that list to submitPaperScore.
     */
    private static void uploadPaperRecord(Paper paper, int spendTimeSecond, int examScore,
                                          ArrayList<String> answeredQuesIdList,
                                          ArrayList<RecordResult> records,
                                          ArrayList<RecordQuestion> questions,
                                          String headMessage) {
        ArrayList<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        // The array is declared outside the try, so a JSONException leaves it null and the check
        // below treats the paper as having no questions.
        JSONArray questionArr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("paperViewID", paper.getPaperViewID());
            jsonObject.put("spendTime", spendTimeSecond);
            jsonObject.put("paperID", paper.getPaperID());
            jsonObject.put("CwID", paper.getCwID());
            questionArr = ScoreSubmitter.buildQuestionArray(questions);
            jsonObject.put("question", questionArr);
            jsonObjects.add(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty question array broadcasts failure instead of posting a paper with no
        // questions.
        if (questionArr != null && questionArr.length() != 0) {
            submitPaperScore(jsonObjects, records, examScore, paper, spendTimeSecond, headMessage, answeredQuesIdList);
        } else {
            broadcastSubmitResult(false);
        }
    }

    /** 保存试卷答案 */
    public static void savePaperAnswers(final Context context, final ArrayList<String> answeredQuesIdList,
                                        final HashMap<String, UserAnswer> userAnswers,
                                        final Paper paper, final ExamResultBean examResult,
                                        final String paperHeadMessage) {
        // Grades the same way as submitPaperAnswers, but posts flat parameters to the newer score
        // endpoint through submitPaperScoreWithParams.
        final ArrayList<QuestionResult> list = collectAllQuestionResults(userAnswers);
        final ArrayList<RecordResult> records = toRecordResults(list);
        final ArrayList<RecordQuestion> questions = toRecordQuestions(list);
        uploadPaperQuestions(paper, examResult.getSpendTimeSecond(),
                (int) examResult.getExamScore(), answeredQuesIdList, records, questions, paperHeadMessage);
        // Wrong answers are sent after the paper request is queued, always with location "5"
        // whatever the paperUse.
        uploadErrorQuestions(context, list, paper.getCwID(), "5");
    }

    private static void uploadPaperQuestions(Paper paper, int spendTimeSecond, int examScore,
                                             ArrayList<String> answeredQuesIdList,
                                             ArrayList<RecordResult> records,
                                             ArrayList<RecordQuestion> questions,
                                             String paperHeadMessage) {
        // submitPaperScoreWithParams takes this map and adds the user, time and signature fields
        // to it inside getParams.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("paperID", paper.getPaperID());
        hashMap.put("spendTime", spendTimeSecond + "");
        hashMap.put("paperID", paper.getPaperID());
        hashMap.put("cwID", paper.getCwID());
        hashMap.put("examStartTime", paper.getStartTime());
        // Every question gets the same integer share of the total time. For example, 125 seconds
        // over 4 questions gives 31 each and the remainder is dropped. The empty check avoids
        // division by zero. The divisor counts all questions, including types the loop below
        // skips.
        int quesSpendTime = questions.isEmpty() ? 0 : spendTimeSecond / questions.size();
        JSONArray quesInfo = new JSONArray();
        try {
            for (RecordQuestion rq : questions) {
                // quesType comes from a string built with "" + an int. A non-numeric value makes
                // Integer.valueOf throw, and the broad catch then ends the loop but keeps the
                // entries already added.
                if (ExamPartUtil.isSupportedQuesType(Integer.valueOf(rq.getQuesType()))) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("questionID", rq.getQuestionID());
                    jsonObject.put("userAnswer", rq.getUserAnswer());
                    jsonObject.put("score", rq.getScore());
                    jsonObject.put("splitScore", rq.getSplitScore());
                    jsonObject.put("parentID", rq.getParentID());
                    jsonObject.put("quesType", rq.getQuesType());
                    jsonObject.put("quesViewType", rq.getQuesViewType());
                    jsonObject.put("rightAnswer", rq.getRightAnswer());
                    // quesTime is sent as a string, while score and the other fields keep their
                    // RecordQuestion values.
                    jsonObject.put("quesTime", quesSpendTime + "");
                    quesInfo.put(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array goes in as JSON text. There is no empty check here, so a paper with no
        // supported questions still posts "[]".
        hashMap.put("quesInfos", quesInfo.toString());
        submitPaperScoreWithParams(hashMap, records, examScore, paper, spendTimeSecond, paperHeadMessage, answeredQuesIdList);
    }

    /** 提交随堂测(作业/考试) */
    public static void submitHomeworkAnswers(final Context context, HashMap<String, UserAnswer> userAnswers,
                                             final ExamResultBean examResult, final String classId,
                                             final String sceneTeachId, final String cwId, final String taskId) {
        // Grades with ExamDao.checkAnswer, as the homework path does. Subjective answers keep the
        // user's own score.
        final ArrayList<QuestionResult> list = collectQuestionResults(userAnswers);
        final ArrayList<RecordResult> records = toRecordResults(list);
        TokenManager tokenManager = new TokenManager();
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                // buildTimedAnswersJson returns null when no supported question exists, and
                // saveExamAnswers then broadcasts failure without posting.
                saveExamAnswers(context, buildTimedAnswersJson(list, examResult.getSpendTimeSecond()),
                        records, classId, sceneTeachId, taskId);
                // Wrong answers, with location "3", are sent only after the token step succeeds,
                // and right after the save request is queued.
                uploadErrorQuestions(context, list, cwId, "3");
            }

            @Override
            public void onFailure() {
                broadcastSubmitResult(false);
            }
        });
        tokenManager.requestToken();
    }

    // ==================== 内部工具方法 ====================

    private static void uploadHomeworkQuestion(final Context context, final String answersJson,
                                               final ArrayList<RecordResult> records,
                                               final HomeworkQuestion result, final Homework homework,
                                               final ExamResultBean examResult) {
        // An empty payload broadcasts failure.
        if (!StringUtils.isEmpty(answersJson)) {
            // With no network, no request is queued and no broadcast is sent, so receivers hear
            // nothing from this call.
            if (NetworkUtil.isNetworkAvailable(context)) {
                // The time is captured once, so the "time" parameter and the time inside pkey
                // match even though getParams runs later, when Volley builds the body.
                final String timeStr = TimeUtil.formatDate(new Date());
                // The endpoint is the configured "examapi" base plus a fixed path.
                String url = BaseConfig.getInstance().getConfig().getProperty("examapi") + "/mobile/qzexam/homework/" + "version23" + "/saveHomeWorkQuestion.shtm";
                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 1 counts as success. A missing "code" gives optInt 0 and
                            // so failure.
                            if (code == 1) {
                                broadcastSubmitResult(true);
                            } else {
                                broadcastSubmitResult(false);
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object counts as a failed submit.
                            e.printStackTrace();
                            broadcastSubmitResult(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        broadcastSubmitResult(false);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        String token = AppSettings.getInstance().getToken();
                        String ltime = AppSettings.getInstance().getLoginTime();
                        Random random = new Random();
                        // pkey is the EncryptUtils result over user ID, workID, "1", version name,
                        // the captured time, the configured key and the token, joined in that
                        // order. Changing any of them or their order changes the signature.
                        String pkey = EncryptUtils.encrypt(PageExtra.getUid() + homework.getWorkID() + "1" + AppInfo.getVersionName(context) + timeStr
                                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("pkey", pkey);
                        map.put("time", timeStr);
                        map.put("platformSource", "1");
                        map.put("version", AppInfo.getVersionName(context));
                        map.put("userID", PageExtra.getUid());
                        map.put("courseID", result.getCourseID());
                        map.put("cwID", homework.getCwID());
                        map.put("siteCourseID", result.getSiteCourseID());
                        map.put("cacheKey", result.getCacheKey());
                        map.put("spendTime", "" + examResult.getSpendTimeSecond());
                        map.put("ltime", ltime);
                        map.put("workID", homework.getWorkID() + "");
                        map.put("quesInfos", answersJson);
                        // A fresh random long is added to every request.
                        map.put("random", String.valueOf(random.nextLong()));
                        return map;
                    }
                };
                BaseApplication.getInstance().addToRequestQueue(request);
            }
        } else {
            broadcastSubmitResult(false);
        }
    }

    /**
     * Produces {"answers":[...]} from supported question types only. "score" holds the user's
     * score and "rightAnswer" the stored answer. When nothing qualifies it still returns a string
     * holding an empty array. A JSON error stops the loop before "answers" is added, leaving "{}".
     */
    private static String buildAnswersJson(ArrayList<QuestionResult> questionResults) {
        JSONObject jsonObject = new JSONObject();
        JSONArray answers = new JSONArray();
        try {
            for (QuestionResult qResult : questionResults) {
                if (ExamPartUtil.isSupportedQuesType(qResult.getQuesTypeID())) {
                    JSONObject answer = new JSONObject();
                    answer.put("questionID", qResult.getQuestionID());
                    answer.put("userAnswer", qResult.getUserAnswer());
                    answer.put("rightAnswer", qResult.getAnswer());
                    answer.put("score", qResult.getUserScore());
                    answer.put("splitScore", qResult.getSplitScore());
                    answer.put("quesType", qResult.getQuesTypeID());
                    answers.put(answer);
                }
            }
            jsonObject.put("answers", answers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike buildAnswersJson, this returns null when no supported question exists. Each entry
     * carries the correct answer under "answer", not "rightAnswer", and holds no scores.
     */
    private static String buildTimedAnswersJson(ArrayList<QuestionResult> questionResults, int spendTimeSecond) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (QuestionResult qResult : questionResults) {
                if (ExamPartUtil.isSupportedQuesType(qResult.getQuesTypeID())) {
                    JSONObject json = new JSONObject();
                    json.put("questionID", qResult.getQuestionID());
                    json.put("userAnswer", qResult.getUserAnswer());
                    json.put("answer", qResult.getAnswer());
                    jsonArray.put(json);
                }
            }
            if (jsonArray.length() == 0) {
                return null;
            }
            jsonObject.put("answers", jsonArray);
            // createTime is the formatting time, which for the in-class test is the moment the
            // token callback succeeded.
            jsonObject.put("createTime", TimeUtil.formatDate(new Date()));
            jsonObject.put("spendTime", spendTimeSecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Null answers are skipped, and IDs missing from QuestionCache are logged and skipped, so the
     * list can be shorter than the map. Its order follows HashMap iteration, not paper order.
     * Subjective answers get result 2 and the score the user entered. Objective answers take
     * whatever QuestionResult ExamDao.checkAnswer returns.
     */
    private static ArrayList<QuestionResult> collectQuestionResults(HashMap<String, UserAnswer> userAnswers) {
        ArrayList<QuestionResult> list = new ArrayList<QuestionResult>();
        for (Map.Entry<String, UserAnswer> entry : userAnswers.entrySet()) {
            String key = entry.getKey();
            UserAnswer answer = entry.getValue();
            if (answer != null) {
                Question question = QuestionCache.findQuestionById(key);
                if (question == null) {
                    Logger.info("SubmitExamUtil.getAllQuesResult", "question is null..., quesId = " + key);
                    continue;
                }
                QuestionResult questionResult;
                if (answer.isZhuGuanQues()) {
                    questionResult = new QuestionResult();
                    // Result 2 keeps subjective questions out of the wrong-answer upload, which
                    // only collects result 0.
                    questionResult.setResult(2);
                    questionResult.setUserScore(answer.getUserScore() + "");
                } else {
                    questionResult = ExamDao.checkAnswer(answer.getUserAnswer(), question);
                }
                // Score, split score and question ID are set after both branches, so the two kinds
                // of question carry the same fields.
                questionResult.setScore(question.getScore());
                questionResult.setSplitScore(question.getSplitScore());
                questionResult.setQuestionID(key);
                questionResult.setUserAnswer(answer.getUserAnswer());
                if (question != null) {
                    questionResult.setParentID(question.getParentID());
                    questionResult.setQuesViewType(question.getQuesViewType());
                    questionResult.setAnswer(question.getAnswer());
                    questionResult.setQuesTypeID(question.getQuesTypeID());
                }
                list.add(questionResult);
            }
        }
        return list;
    }

    /**
     * Differs from collectQuestionResults only in how objective answers are graded. Here an exact
     * string match with the stored answer gives result 1 and the full score. Anything else gives
     * result 0 and the partial score from ExamDao.calculatePartialScore.
     */
    private static ArrayList<QuestionResult> collectAllQuestionResults(HashMap<String, UserAnswer> userAnswers) {
        ArrayList<QuestionResult> list = new ArrayList<QuestionResult>();
        for (Map.Entry<String, UserAnswer> entry : userAnswers.entrySet()) {
            String key = entry.getKey();
            UserAnswer answer = entry.getValue();
            if (answer != null) {
                Question question = QuestionCache.findQuestionById(key);
                if (question == null) {
                    Logger.info("SubmitExamUtil.getAllQuesResult", "question is null..., quesId = " + key);
                    continue;
                }
                QuestionResult questionResult;
                if (answer.isZhuGuanQues()) {
                    questionResult = new QuestionResult();
                    questionResult.setResult(2);
                    questionResult.setUserScore(answer.getUserScore() + "");
                    questionResult.setScore(question.getScore());
                    questionResult.setSplitScore(question.getSplitScore());
                } else {
                    questionResult = new QuestionResult();
                    // 不管对错都设置 score 和 splitScore
                    questionResult.setScore(question.getScore());
                    questionResult.setSplitScore(question.getSplitScore());
                    String questionAnswer = question.getAnswer();
                    // A null or empty stored answer becomes "" so equals cannot throw. A user
                    // answer of "" then counts as correct, while a null user answer never matches
                    // and gets result 0.
                    if (TextUtils.isEmpty(questionAnswer)) {
                        questionAnswer = "";
                    }
                    if (questionAnswer.equals(answer.getUserAnswer())) {
                        questionResult.setResult(1);
                        questionResult.setUserScore(question.getScore() + "");
                    } else {
                        questionResult.setResult(0);
                        // The partial-score call gets the raw stored answer, which may be null,
                        // not the value normalized above.
                        questionResult.setUserScore("" + ExamDao.calculatePartialScore(
                                question.getQuesTypeID(), question.getAnswer(),
                                answer.getUserAnswer(), question.getScore(),
                                question.getSplitScore()));
                    }
                }
                questionResult.setQuestionID(key);
                questionResult.setUserAnswer(answer.getUserAnswer());
                if (question != null) {
                    questionResult.setParentID(question.getParentID());
                    questionResult.setQuesViewType(question.getQuesViewType());
                    questionResult.setAnswer(question.getAnswer());
                    questionResult.setQuesTypeID(question.getQuesTypeID());
                }
                list.add(questionResult);
            }
        }
        return list;
    }

    /**
     * Maps each result one to one, keeping order, and stamps the current user ID from PageExtra on
     * each record.
     */
    private static ArrayList<RecordResult> toRecordResults(ArrayList<QuestionResult> questionResults) {
        ArrayList<RecordResult> list = new ArrayList<RecordResult>();
        for (QuestionResult item : questionResults) {
            RecordResult recordResult = new RecordResult();
            recordResult.setQuestionID(item.getQuestionID());
            recordResult.setUserAnswer(item.getUserAnswer());
            recordResult.setUserScore(item.getUserScore());
            recordResult.setUserID(PageExtra.getUid());
            list.add(recordResult);
        }
        return list;
    }

    /**
     * Only results with result 0 become ErrorQuestion entries with the given location code.
     * Results 1 and 2 are left out. HomeworkApi.submitErrorQuestions is called even when the
     * filtered list is empty.
     */
    private static void uploadErrorQuestions(Context context, ArrayList<QuestionResult> questionResults,
                                             String cwId, String locationDesc) {
        // Logs the whole graded list as JSON through fastjson before filtering, and logs the
        // filtered list after the loop.
        Logger.debug(">] 随堂考 上传错题数据1 uploadAllErrorQues() 错题1", com.alibaba.fastjson.JSON.toJSONString(questionResults));
        ArrayList<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();
        for (int i = 0; i < questionResults.size(); i++) {
            QuestionResult qResult = questionResults.get(i);
            if (questionResults.get(i).getResult() == 0) {
                ErrorQuestion errorQuestion = new ErrorQuestion();
                errorQuestion.setQuestionID(qResult.getQuestionID());
                errorQuestion.setUserAnswer(qResult.getUserAnswer());
                errorQuestion.setLocationDesc(locationDesc);
                errorQuestions.add(errorQuestion);
            }
        }
        Logger.debug(">] 随堂考 上传错题数据2 for后 uploadAllErrorQues() ", com.alibaba.fastjson.JSON.toJSONString(errorQuestions));
        HomeworkApi homeworkApi = new HomeworkApi(context);
        homeworkApi.submitErrorQuestions(errorQuestions, cwId);
    }

    /**
     * Copies each result into a RecordQuestion, keeping order. Type ID, score and split score
     * become strings, and uploadPaperQuestions later parses the type back with Integer.valueOf.
     */
    private static ArrayList<RecordQuestion> toRecordQuestions(ArrayList<QuestionResult> questionResults) {
        ArrayList<RecordQuestion> list = new ArrayList<RecordQuestion>();
        for (int i = 0; i < questionResults.size(); i++) {
            QuestionResult qResult = questionResults.get(i);
            RecordQuestion recordQuestion = new RecordQuestion();
            recordQuestion.setParentID(qResult.getParentID());
            recordQuestion.setQuestionID(qResult.getQuestionID());
            recordQuestion.setQuesType("" + qResult.getQuesTypeID());
            recordQuestion.setQuesViewType(qResult.getQuesViewType());
            recordQuestion.setRightAnswer(qResult.getAnswer());
            recordQuestion.setScore("" + qResult.getScore());
            recordQuestion.setSplitScore("" + qResult.getSplitScore());
            recordQuestion.setUserAnswer(qResult.getUserAnswer());
            list.add(recordQuestion);
        }
        return list;
    }

    // ==================== 网络请求方法 ====================

    /**
     * 提交成绩/正式考试试卷
     */
    protected static void submitPaperScore(final ArrayList<JSONObject> result
            , final ArrayList<RecordResult> records,
                                           final float userScore, final Paper paper, final int timesCost
            , final String headMessage, final ArrayList<String> answeredQuesIdList) {
        // The endpoint is the "examapi" base plus the configured path; only the result list
        // reaches the request body.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonArray) {
                        // The reply must be a JSON array whose first object has a "code" of "1"
                        // for success. An empty array makes getJSONObject(0) throw, which counts
                        // as failure.
                        try {
                            JSONArray
                                    jsonObjects = new JSONArray(jsonArray);
                            JSONObject jsonObject = jsonObjects
                                    .getJSONObject(0);
                            String code = jsonObject.getString("code");
                            if ("1".equals(code)) {
                                broadcastSubmitResult(true);

                            } else {
                                broadcastSubmitResult(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            broadcastSubmitResult(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                broadcastSubmitResult(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The timestamp is made inside getParams, so "time" and the time inside pkey are
                // the same value.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String token = AppSettings.getInstance().getToken();
                String ltime = AppSettings.getInstance().getLoginTime();
                params.put("userID", PageExtra.getUid());
                params.put("time", timeStamp);
                params.put("platformSource", "1");
                params.put("ltime", ltime);
                // The joined paperScores string is also part of the signed text, so any change to
                // what is sent changes pkey.
                params.put("paperScores", ScoreSubmitter.joinJsonArray(result));
                String pkey = EncryptUtils.encrypt(PageExtra.getUid() + ScoreSubmitter.joinJsonArray(result) + "1"
                        + timeStamp + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token);
                params.put("pkey", pkey);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 提交成绩/正式考试试卷（使用 HashMap 参数）。
     */
    protected static void submitPaperScoreWithParams(final HashMap<String, String> params,
                                                     final ArrayList<RecordResult> records,
                                                     final float userScore, final Paper paper, final int timesCost,
                                                     final String headMessage, final ArrayList<String> answeredQuesIdList) {
        // Unlike submitPaperScore, the reply must be a JSON object. Its "msg" is passed on in the
        // broadcast. A missing "code" or "msg" throws, and receivers get the fixed parse-failure
        // message.
        final String paperID = paper.getPaperID();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW");
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonArray) {
                        Logger.info("submitExamRecrod", jsonArray);
                        try {
                            JSONObject jsonObject = new JSONObject(jsonArray);
                            String code = jsonObject.getString("code");
                            if ("1".equals(code)) {
                                broadcastSubmitResultWithMsg(true, jsonObject.getString("msg"));
                            } else {
                                broadcastSubmitResultWithMsg(false, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            broadcastSubmitResultWithMsg(false, "考试解析json失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP error sends a fixed failure message instead of a server
                // message.
                broadcastSubmitResultWithMsg(false, "考试请求失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String token = AppSettings.getInstance().getToken();
                String ltime = AppSettings.getInstance().getLoginTime();
                // There is no Context parameter here, so the version name is read through
                // BaseApplication.appContext.
                String version = AppInfo.getVersionName(BaseApplication.appContext);
                // These puts write into the caller's HashMap, which already holds the paper
                // fields. If getParams runs more than once, the fields are overwritten with fresh
                // values.
                params.put("userID", PageExtra.getUid());
                params.put("time", timeStamp);
                params.put("platformSource", "1");
                params.put("ltime", ltime);
                params.put("version", version);
                // Here pkey covers the user ID, "1", version, time, configured key and token, but
                // none of the answer data.
                String pkey = EncryptUtils.encrypt(PageExtra.getUid() + "1" + version
                        + timeStamp + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token);
                params.put("pkey", pkey);
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /** 提交随堂测(作业/考试) */
    private static void saveExamAnswers(final Context context, final String quesInfos,
                                        final ArrayList<RecordResult> records,
                                        final String classId, final String sceneTeachId, final String taskId) {

        // A null or empty payload, which buildTimedAnswersJson gives when no supported question
        // exists, broadcasts failure without a request.
        if (!StringUtils.isEmpty(quesInfos)) {
            HomeworkApi homeworkApi = new HomeworkApi(context);
            final Map<String, String> params;

            // An empty taskId means a class test, and a non-empty one a daily task that carries
            // taskId. The same check later picks which submitted marker SubmitStateDao records.
            if (TextUtils.isEmpty(taskId)) {
                params = homeworkApi.buildQuestionParams(classId, sceneTeachId, quesInfos);
            } else {
                params = homeworkApi.buildDailyTaskParams(classId, sceneTeachId, quesInfos, taskId);
            }

            String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
                    + BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");
            StringRequest request = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // For a class test, the static prepareId is cleared on any server
                            // reply, whether or not it succeeds.
                            if (TextUtils.isEmpty(taskId)) {
                                GBDoQuestionActivity.prepareId = null;
                            }
                            String msg = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                msg = jsonObject.optString("msg");
                                int code = jsonObject.optInt("code");
                                // On code 1, the local submitted state is marked under the current
                                // prepare ID, scene and user, then prepareId is cleared and
                                // success is broadcast with the server message. Any "messageBody"
                                // is forwarded over the websocket, and any open question screen is
                                // told it was submitted.
                                if (code == 1) {
                                    if (TextUtils.isEmpty(taskId)) {
                                        SubmitStateDao.markClassSubmitted(PrepareIdStore.getPrepareId(), sceneTeachId, PageExtra.getUid());
                                    } else {
                                        SubmitStateDao.markTaskSubmitted(PrepareIdStore.getPrepareId(), sceneTeachId, PageExtra.getUid(), taskId);
                                    }
                                    GBDoQuestionActivity.prepareId = null;
                                    broadcastSubmitResultWithMsg(true, msg);
                                    if (jsonObject.has("messageBody")) {
                                        WebSocketSender.sendMessage(jsonObject.get("messageBody").toString(), "学生随堂测交卷");
                                    }
                                    if (GBDoQuestionActivity.getInstance() != null) {
                                        GBDoQuestionActivity.getInstance().markSubmitted();
                                    }
                                    // The return skips the failure broadcast below, which every
                                    // other reply reaches.
                                    return;
                                } else {
                                    // A non-1 code shows the server message as a toast, then falls
                                    // through to the failure broadcast. A JSON error also falls
                                    // through, with msg either null or already read.
                                    ToastUtil.show(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            broadcastSubmitErrorMsg(false, msg);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or HTTP error reports a fixed message in place of a server
                    // message.
                    broadcastSubmitResultWithMsg(false, "提交失败请检查网络");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            broadcastSubmitResult(false);
        }
    }

    /** 带状态的广播 + result msg */
    private static void broadcastSubmitResultWithMsg(boolean result, String msg) {
        // All three broadcast helpers use the same "ACTION_SUBMIT_SUCCESS" action for success and
        // failure alike, so receivers must check the boolean "result" extra. This one also carries
        // "msg".
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", result);
        intent.putExtra("msg", msg);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /** 发送考试结果广播 */
    private static void broadcastSubmitResult(boolean result) {
        // Sends no "msg" extra, so a receiver reading it gets null.
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", result);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /** 返回提交错误信息 **/
    private static void broadcastSubmitErrorMsg(boolean result, String msg) {
        // Sends the same action and extras as broadcastSubmitResultWithMsg.
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", result);
        intent.putExtra("msg", msg);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    // ==================== 点题考 ====================

    /** 提交点题考 */
    public static void submitPointTest(final Context context, final PointTest pointTest,
                                       final HashMap<String, UserAnswer> userAnswers, final String cwId) {
        // The submission runs only after the token step succeeds, and it uses the application
        // context instead of the context passed in.
        TokenManager tokenManager = new TokenManager();
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                submitPointTestAnswers(ModelApplication.getInstance().getApplicationContext(), pointTest, userAnswers, cwId);
            }

            @Override
            public void onFailure() {
                broadcastSubmitResult(false);
            }
        });
        tokenManager.requestToken();
    }

    private static void submitPointTestAnswers(Context context, PointTest pointTest,
                                               HashMap<String, UserAnswer> userAnswers, String cwId) {
        // Grades through ExamDao.checkAnswer. Wrong answers, with location "1", are sent right
        // after the point-test post is started, whatever its outcome.
        final ArrayList<QuestionResult> list = collectQuestionResults(userAnswers);
        final String questionsInfo = buildPointTestJson(list);
        submitPointTestJson(context, pointTest, questionsInfo);
        uploadErrorQuestions(context, list, cwId, "1");
    }

    /** 点题考交卷提交 */
    public static void submitPointTestJson(final Context context, final PointTest pointTest,
                                           final String questionsInfo) {
        // A null or empty payload, which buildPointTestJson gives when no supported question
        // exists, broadcasts success without posting. The other empty-payload paths broadcast
        // failure.
        if (!StringUtils.isEmpty(questionsInfo)) {
            // With no network, nothing is sent and no broadcast is made.
            if (NetworkUtil.isNetworkAvailable(context)) {
                // The current formatted time goes into pkey and into the "time" parameter. The
                // "ltime" parameter instead carries the login time from AppSettings.
                final String ltime = TimeUtil.formatDate(new Date());
                // The signature joins test ID, "1", version, time, configured key and the token
                // from PageExtra, not the AppSettings token the other requests use.
                String pkey = EncryptUtils.encrypt(pointTest.getTestID() + "1" + AppInfo.getVersionName(context)
                        + ltime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
                Logger.debug("SubmitExam", pointTest.getTestID() + "---1---" + AppInfo.getVersionName(context) + "---" + ltime);
                // The parameters are built here at call time, not inside getParams, so their
                // values are fixed before the request is queued.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("userID", PageExtra.getUid());
                params.put("cwID", pointTest.getCwId());
                params.put("testID", pointTest.getTestID());
                params.put("pointOpenType", pointTest.getPointOpenType());
                params.put("siteCourseID", pointTest.getSiteCourseId());
                params.put("questionsInfo", questionsInfo);
                params.put("pkey", pkey);
                params.put("time", ltime);
                params.put("version", AppInfo.getVersionName(context));
                params.put("platformSource", "1");
                params.put("random", String.valueOf(new java.util.Random().nextLong()));
                params.put("ltime", AppSettings.getInstance().getLoginTime());
                // This endpoint uses the "courseapi" base, not "examapi".
                String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                        + "/mobile/qzexam/record/savePointTestQzResult.shtm";
                Logger.info("savePointTestExam", url);
                StringRequest request = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logger.info("savePointTestExam", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.optInt("code");
                                    // Only code 1 counts as success. Any exception, including a
                                    // reply that is not JSON, broadcasts failure.
                                    if (code == 1) {
                                        broadcastSubmitResult(true);
                                    } else {
                                        broadcastSubmitResult(false);
                                    }
                                } catch (Exception e) {
                                    broadcastSubmitResult(false);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        broadcastSubmitResult(false);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return params;
                    }
                };
                BaseApplication.getInstance().addToRequestQueue(request);
            }
        } else {
            broadcastSubmitResult(true);
        }
    }

    /** 点题考测试组成json数据 */
    public static String buildPointTestJson(ArrayList<QuestionResult> allQuesResult) {
        // Builds {"questions":[...]} from supported question types only, with both the user's
        // score and the full score. It returns null when nothing qualifies, and "{}" if a JSON
        // error stops the loop.
        JSONObject jsonObject = new JSONObject();
        JSONArray answers = new JSONArray();
        try {
            for (QuestionResult qResult : allQuesResult) {
                if (ExamPartUtil.isSupportedQuesType(qResult.getQuesTypeID())) {
                    JSONObject answer = new JSONObject();
                    answer.put("questionID", qResult.getQuestionID());
                    answer.put("userAnswer", qResult.getUserAnswer());
                    answer.put("rightAnswer", qResult.getAnswer());
                    answer.put("userScore", qResult.getUserScore());
                    answer.put("score", qResult.getScore());
                    answer.put("splitScore", qResult.getSplitScore());
                    answer.put("quesType", qResult.getQuesTypeID());
                    answers.put(answer);
                }
            }
            if (answers.length() == 0) {
                return null;
            }
            jsonObject.put("questions", answers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
