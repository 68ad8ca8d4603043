/*
 * Submits finished answer sheets from several exam kinds (homework, paper exams online and through
 * a newer endpoint, in-class tests and point tests) to the exam server, and stores the outcome
 * locally. Each public entry point turns the user's answer map into QuestionResult objects,
 * derives RecordResult, RecordQuestion and JSON payloads from them, and queues a Volley POST on
 * the application's request queue. Wrong answers are uploaded separately through HomeworkApi,
 * tagged with a location code that differs by exam kind. Homework, class-test and point-test
 * submits first request a token from TokenManager and build their request only inside its
 * callback. Results reach the UI as "ACTION_SUBMIT_SUCCESS" broadcasts carrying a boolean "result"
 * and, on some paths, a message or a RecordBean.
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.data.PaperDbStore;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.entity.RecordQuestion;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.ExamResultBean;
import com.obdera.jmlpalmtop.exam.newexam.data.entity.UserAnswer;
import com.obdera.jmlpalmtop.exam.newexam.ui.DoQuestionActivity;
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
import com.obdera.jmlpalmtop.record.dao.RecordDao;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.common.JsonUtils;
import com.obdera.jmlpalmtop.websocket.WebSocketSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields. The state it reads and writes lives elsewhere: the
 * token and ltime in AppSettings, the user id in PageExtra, DoQuestionActivity.prepareID, and the
 * local exam, record and submit-state stores.
 */
public class SubmitExamUtil {

    /**
     * Homework submit. Answers are graded against the supplied questionMap and wrong answers are
     * uploaded right away with location "2", before any token exists. The homework record is
     * posted only from the token success callback. On token failure a false result is broadcast
     * and no record is sent, but the wrong-answer upload has already been issued.
     */
    public static void uploadHomeworkExamResult(final Context context, final HashMap<String, Question> questionMap, final HashMap<String, UserAnswer> userAnswers, final HomeworkQuestion homeworkQuestion, final Homework homework, final ExamResultBean examResultBean) {
        // These lists are final so that the anonymous callback below can capture them and use them
        // after requestToken returns.
        final ArrayList<QuestionResult> collectQuestionResults = collectQuestionResults(questionMap, userAnswers);
        final ArrayList<RecordResult> jsonToRecordResults = toRecordResults(collectQuestionResults);
        // Location "2" identifies homework among the codes used in this class: "1" point test, "2"
        // homework, "3" class test, "4" and "5" papers.
        uploadErrorQuestions(context, collectQuestionResults, homework.getCwID(), "2");
        // A new TokenManager is created for each submit, so callbacks from an earlier submit
        // cannot fire for this one.
        TokenManager tokenManager = new TokenManager();
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                Logger.debug("uploadHomeworkExamResult", "tokenRequest callBackSuccess...");
                // buildAnswersJson always returns a non-empty string, at least "{}" or
                // {"answers":[]}, so the empty-payload shortcut in uploadHomeworkExamRecord is not
                // taken on this path.
                uploadHomeworkExamRecord(context, buildAnswersJson(collectQuestionResults), jsonToRecordResults, homeworkQuestion, homework, examResultBean);
            }

            @Override
            public void onFailure() {
                Logger.debug(SubmitExamUtil.class.getSimpleName() + ".uploadHomeworkExamResult", "CallBackFail");
                SubmitExamUtil.broadcastSubmitResult(false);
            }
        });
        // The method returns straight after this call; everything after token retrieval runs in
        // one of the two callbacks above.
        tokenManager.requestToken();
    }

    /**
     * Online paper submit. Each answer is graded against the question stored locally by ExamDao.
     * The steps run in this order: wrong-answer upload, local score and per-question save, then
     * the network post of the score record through submitPaperRecord.
     */
    public static void submitPaperExam(final Context context, final ArrayList<String> questionIds, final HashMap<String, UserAnswer> userAnswers, final Paper paper, final ExamResultBean examResult, final String eduSubjectName) {
        final ArrayList<QuestionResult> collectAnswerResults = collectAnswerResults(userAnswers);
        final ArrayList<RecordResult> jsonToRecordResults = toRecordResults(collectAnswerResults);
        final ArrayList<RecordQuestion> jsonToRecordQuestions = toRecordQuestions(collectAnswerResults);
        // A paper use of "6" tags wrong answers with location "4". Any other value, null included,
        // uses "5", because "6".equals(null) is false.
        String str2 = "6".equals(paper.getPaperUse()) ? "4" : "5";
        uploadErrorQuestions(context, collectAnswerResults, paper.getCwID(), str2);
        // The int cast drops any fraction in the bean's score, so 87.5 would be stored and sent as
        // 87.
        saveQuestionResults(paper, examResult.getSpendTimeSecond(), (int) examResult.getExamScore(), collectAnswerResults);
        // questionIds lists every question of the paper. submitPaperScore later uses it to add
        // empty records for questions that have no answer.
        submitPaperRecord(paper, examResult.getSpendTimeSecond(), (int) examResult.getExamScore(), questionIds, jsonToRecordResults, jsonToRecordQuestions, eduSubjectName);
    }

    /**
     * Wraps one paper's identifiers, spend time and question array into a single JSON object held
     * in a one-element list, which submitPaperScore joins into its "paperScores" parameter. The
     * last argument is a title prefix that is prepended to the paper view name in the saved
     * history record.
     */
    private static void submitPaperRecord(final Paper paper, int spendTime, int examScore, ArrayList<String> arrayList, ArrayList<RecordResult> arrayList2, ArrayList<RecordQuestion> arrayList3, final String str) {
        JSONArray jSONArray = null;
        ArrayList<JSONObject> arrayList4 = new ArrayList<>();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("paperViewID", paper.getPaperViewID());
            jSONObject.put("spendTime", spendTime);
            jSONObject.put("paperID", paper.getPaperID());
            jSONObject.put("CwID", paper.getCwID());
            // The array built here is checked below. When it is empty, nothing is posted.
            jSONArray = ScoreSubmitter.buildQuestionArray(arrayList3);
            jSONObject.put("question", jSONArray);
            arrayList4.add(jSONObject);
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
        // The array is still null if JSON building threw before it was assigned. That case, and an
        // empty array, both end with a success broadcast: no request is made and the submit count
        // stays unchanged.
        if (jSONArray == null || jSONArray.length() == 0) {
            broadcastSubmitResult(true);
            return;
        }
        // The int score is widened to float for submitPaperScore, so it is later written with a
        // trailing ".0".
        submitPaperScore(arrayList4, arrayList2, examScore, paper, spendTime, str, arrayList);
        // The submit count is raised as soon as the request is queued, whatever the response. It
        // is read, incremented and stored back as a string, so a stored count of 2 becomes "3".
        PaperDbStore.updatePaperSubmitTimes(paper.getPaperID(), "" + (PaperDbStore.getPaperSubmitTimes(paper.getPaperID()) + 1));
    }

    /**
     * Paper submit through the newer endpoint (submitPaperScoreNew), with a flat parameter map
     * instead of a JSON score array. Here the request is queued before wrong answers are uploaded
     * and before results are saved locally. Wrong answers always use location "5", whatever the
     * paper's use.
     */
    public static void submitPaperExamOffline(final Context context, final ArrayList<String> questionIds, final HashMap<String, UserAnswer> userAnswers, final Paper paper, final ExamResultBean examResult, final String eduSubjectName) {
        final ArrayList<QuestionResult> collectAnswerResults = collectAnswerResults(userAnswers);
        final ArrayList<RecordResult> jsonToRecordResults = toRecordResults(collectAnswerResults);
        final ArrayList<RecordQuestion> jsonToRecordQuestions = toRecordQuestions(collectAnswerResults);
        // Grading, record lists and the score are prepared in the same way as in submitPaperExam.
        // Only the transport and the order of steps differ.
        postPaperAnswers(paper, examResult.getSpendTimeSecond(), (int) examResult.getExamScore(), questionIds, jsonToRecordResults, jsonToRecordQuestions, eduSubjectName);
        uploadErrorQuestions(context, collectAnswerResults, paper.getCwID(), "5");
        saveQuestionResults(paper, examResult.getSpendTimeSecond(), (int) examResult.getExamScore(), collectAnswerResults);
    }

    /**
     * Builds form parameters for submitPaperScoreNew: paper and courseware ids, spend time, exam
     * start time, and "quesInfos", a JSON array string with one object per submittable question.
     */
    private static void postPaperAnswers(final Paper paper, int spendTime, int examScore, ArrayList<String> arrayList, ArrayList<RecordResult> arrayList2, ArrayList<RecordQuestion> arrayList3, final String str) {
        HashMap hashMap = new HashMap();
        hashMap.put("paperID", paper.getPaperID());
        hashMap.put("spendTime", "" + spendTime);
        hashMap.put("paperID", paper.getPaperID());
        hashMap.put("cwID", paper.getCwID());
        hashMap.put("examStartTime", paper.getStartTime());
        // Time spent per question, evenly split
        int size = arrayList3.isEmpty() ? 0 : spendTime / arrayList3.size();
        JSONArray jSONArray = new JSONArray();
        try {
            Iterator<RecordQuestion> it = arrayList3.iterator();
            while (it.hasNext()) {
                RecordQuestion next = it.next();
                // toRecordQuestions stored the type as a decimal string, and Integer.valueOf
                // parses it back. A non-numeric type throws; the catch below stops the loop and
                // keeps the entries added so far.
                if (ExamPartUtil.isSubmittable(Integer.valueOf(next.getQuesType()).intValue())) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("questionID", next.getQuestionID());
                    jSONObject.put("userAnswer", next.getUserAnswer());
                    jSONObject.put("score", next.getScore());
                    jSONObject.put("splitScore", next.getSplitScore());
                    jSONObject.put("parentID", next.getParentID());
                    jSONObject.put("quesType", next.getQuesType());
                    jSONObject.put("quesViewType", next.getQuesViewType());
                    jSONObject.put("rightAnswer", next.getRightAnswer());
                    // The per-question time is integer division over all questions, submittable or
                    // not. For example, 125 seconds over 4 questions gives 31 each and drops the
                    // remainder. An empty list gives 0, which avoids dividing by zero.
                    jSONObject.put("quesTime", "" + size);
                    jSONArray.put(jSONObject);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The array is stored as its string form, because the request body carries only string
        // values.
        hashMap.put("quesInfos", jSONArray.toString());
        // When no question passes the submittable filter, a success broadcast is sent, nothing is
        // posted and the submit count is not raised.
        if (jSONArray.length() == 0) {
            broadcastSubmitResult(true);
            return;
        }
        // submitPaperScoreNew's getParams adds the user, time, version and pkey keys into this
        // same map before it is sent.
        submitPaperScoreNew(hashMap, arrayList2, examScore, paper, spendTime, str, arrayList);
        // As in submitPaperRecord, the count is raised at queue time, independent of the response.
        PaperDbStore.updatePaperSubmitTimes(paper.getPaperID(), "" + (PaperDbStore.getPaperSubmitTimes(paper.getPaperID()) + 1));
    }

    /**
     * Stores one member score row, then one row per question linked to it through the id that
     * saveMemberPaperScore returns. All of these writes happen inside one database transaction.
     */
    private static void saveQuestionResults(Paper paper, int spendTime, int examScore, ArrayList<QuestionResult> arrayList) {
        // The paper id must parse as an int. A non-numeric id throws here, before any transaction
        // is opened.
        int totalScore = ExamDao.loadPaperTotalScore(Integer.parseInt(paper.getPaperID()));
        ExamDatabase.getInstance().beginTransaction();
        int paperScoreId = ExamDao.saveMemberPaperScore(paper.getSiteCourseID(), totalScore, paper.getPaperViewID(), PageExtra.getUid(), examScore, spendTime, paper.getCwID(), paper.getPaperID());
        for (int i4 = 0; i4 < arrayList.size(); i4++) {
            QuestionResult questionResult = arrayList.get(i4);
            // This mutates the QuestionResult objects that the caller still holds, so later
            // readers of the same list see the score id as well.
            questionResult.setPaperScoreID(paperScoreId);
            ExamDao.saveMemberPaperQuestion(questionResult);
        }
        // The begin, mark-successful and end sequence groups the score row and all its question
        // rows into one unit.
        ExamDatabase.getInstance().setTransactionSuccessful();
        ExamDatabase.getInstance().endTransaction();
    }

    /**
     * Class-test submit. Answers are graded against questionMap and a token is requested. Both
     * callbacks post the answers and upload wrong answers with location "3", so the submit is
     * attempted even when no token was obtained. Only the success path records the local submitted
     * state; only the failure path broadcasts immediately.
     */
    public static void uploadJpushExamResult(final Context context, final HashMap<String, Question> questionMap, final HashMap<String, UserAnswer> userAnswers, final ExamResultBean examResultBean, final String classId, final String sceneId, final String cwId, final String taskId) {
        final ArrayList<QuestionResult> collectQuestionResults = collectQuestionResults(questionMap, userAnswers);
        final ArrayList<RecordResult> jsonToRecordResults = toRecordResults(collectQuestionResults);
        TokenManager tokenManager = new TokenManager();
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                Logger.info(">] 随堂考", " uploadJpushExamResult-setTokenCallBack-CallBackSuccess");
                if (collectQuestionResults != null) {
                    Logger.info(">] 随堂考 提交做题量", "size=" + collectQuestionResults.size());
                } else {
                    Logger.info(">] 随堂考 提交做题量", "size=0");
                }
                // buildTimedAnswersJson returns null when no answer is submittable.
                // saveJPushTestRecord then broadcasts success without posting.
                SubmitExamUtil.saveJPushTestRecord(context, SubmitExamUtil.buildTimedAnswersJson(collectQuestionResults, examResultBean.getSpendTimeSecond()), jsonToRecordResults, classId, sceneId, taskId);
                // Wrong answers are uploaded right after the answer post is queued, without
                // waiting for its response.
                SubmitExamUtil.uploadErrorQuestions(context, collectQuestionResults, cwId, "3");
                // An empty taskId marks the class-activity submit state; otherwise the task state is
                // marked, keyed additionally by taskId. Either is written locally as soon as the
                // request is queued, before its response.
                if (TextUtils.isEmpty(taskId)) {
                    Logger.info("cs>]", "记录该随堂测活动学生本地进行了交卷 4");
                    // The class-activity state is keyed by the current lesson-prepare id, the
                    // scene and the user.
                    SubmitStateDao.markClassSubmitted(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid());
                    return;
                }
                Logger.info("cs>]", "记录该随堂测活动学生本地进行了交卷 if 5");
                // The task state adds taskId to the same key, so separate tasks within one scene
                // are tracked apart.
                SubmitStateDao.markTaskSubmitted(PageExtra.getCurrentLessonPrepareID(), sceneId, PageExtra.getUid(), taskId);
            }

            @Override
            public void onFailure() {
                Logger.info(">] 随堂考", "uploadJpushExamResult-setTokenCallBack-CallBackSuccess");
                // This repeats the success path's upload, minus the local submitted-state marking.
                SubmitExamUtil.saveJPushTestRecord(context, SubmitExamUtil.buildTimedAnswersJson(collectQuestionResults, examResultBean.getSpendTimeSecond()), jsonToRecordResults, classId, sceneId, taskId);
                SubmitExamUtil.uploadErrorQuestions(context, collectQuestionResults, cwId, "3");
                // This true result is broadcast right after queuing. The request's own listener
                // broadcasts again later, so receivers can get two broadcasts for one submit.
                SubmitExamUtil.broadcastSubmitResult(true);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * Posts homework answers to the fixed saveHomeWorkQuestion.shtm path on the configured
     * "examapi" host. The third argument carries the answers JSON and the fourth the RecordResult
     * list that is saved locally on success.
     */
    private static void uploadHomeworkExamRecord(final Context context, final String str, final ArrayList<RecordResult> arrayList, final HomeworkQuestion homeworkQuestion, final Homework homework, final ExamResultBean examResultBean) {
        // An empty or null payload counts as nothing to submit and is reported as success.
        if (StringUtils.isEmpty(str)) {
            broadcastSubmitResult(true);
        } else if (NetworkUtil.isConnected(context)) {
            // The time is captured once and is final, so the history record time, the "time"
            // parameter and the value hashed into pkey are the same string.
            final String time = TimeUtil.format(new Date());
            StringRequest request = new StringRequest(Request.Method.POST, BaseConfig.getInstance().getConfig().getProperty("examapi") + "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug("uploadHomeworkExamRecord", response);
                    try {
                        JSONObject jSONObject = new JSONObject(response);
                        // Only code 1 counts as success. Any other code, including a missing one
                        // (optInt gives 0), leads to the false broadcast below.
                        if (jSONObject.optInt("code") == 1) {
                            String workCurveId = jSONObject.optString("workCurveID");
                            String workCurveName = jSONObject.optString("workCurveName");
                            if (jSONObject.has("userAnswerList")) {
                                // Type "2" files the server's per-question verdicts under
                                // workCurveId in the second slot of saveRecordResult and then
                                // broadcasts the RecordBean. The loop below saves the submitted
                                // answers with workCurveId in the first slot.
                                SubmitExamUtil.applyAnswerResults(jSONObject.getJSONArray("userAnswerList"), "2", workCurveId);
                            } else {
                                SubmitExamUtil.broadcastSubmitResult(true);
                            }
                            // The history record is saved in both branches above, after the
                            // broadcast has been sent.
                            RecordBean recordBean = new RecordBean();
                            recordBean.setRecordID(workCurveId);
                            // Type "3" marks a homework entry in the record history, and the
                            // accuracy comes from the result bean's right rate.
                            recordBean.setType("3");
                            recordBean.setTime(time);
                            recordBean.setAccuracy("" + examResultBean.getRightRate());
                            recordBean.setTitle(workCurveName);
                            RecordDao.saveRecord(PageExtra.getUid(), recordBean);
                            ArrayList questionIDs = new ArrayList<>();
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                RecordResult recordResult = (RecordResult) it.next();
                                // Each submitted answer is stored with workCurveId in the first
                                // slot, the slot that the existing comment in applyAnswerResults
                                // assigns to homework.
                                ExamDbStore.saveRecordResult(recordResult, workCurveId, "", "", "");
                                questionIDs.add(recordResult.getQuestionID());
                            }
                            // This return skips the false broadcast that follows.
                            return;
                        }
                        // Reached only when the code is not 1.
                        SubmitExamUtil.broadcastSubmitResult(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SubmitExamUtil.broadcastSubmitResult(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug(SubmitExamUtil.class.getSimpleName() + ".uploadHomeworkExamRecord", "onErrorResponse");
                    SubmitExamUtil.broadcastSubmitResult(false);
                }
            }) {
                // Volley calls getParams when it builds the body, so token and ltime are read at
                // send time, not when the request object is created.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The token is read from AppSettings, unlike savePointTestExam, which reads
                    // PageExtra.
                    String token = AppSettings.getInstance().getToken();
                    String ltime = AppSettings.getInstance().getLtime();
                    // pkey encrypts the concatenation of user id, work id, chapter id, "1",
                    // version name, time, the configured PERSONAL_KEY3 value and the token. Most
                    // of these inputs are also sent as separate parameters, so keep the two in
                    // step when changing either.
                    String pkey = EncryptUtils.encrypt(PageExtra.getUid() + homework.getWorkID() + homeworkQuestion.getChapterID() + "1" + AppInfo.getVersionName(context) + time + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token);
                    HashMap hashMap = new HashMap();
                    hashMap.put("pkey", pkey);
                    hashMap.put("time", time);
                    hashMap.put("platformSource", "1");
                    hashMap.put("version", AppInfo.getVersionName(context));
                    hashMap.put("userID", PageExtra.getUid());
                    hashMap.put("courseID", homeworkQuestion.getCourseID());
                    hashMap.put("cwID", homework.getCwID());
                    hashMap.put("siteCourseID", homeworkQuestion.getSiteCourseID());
                    hashMap.put("chapterID", homeworkQuestion.getChapterID());
                    hashMap.put("chapterName", homeworkQuestion.getChapterName());
                    hashMap.put("cacheKey", homeworkQuestion.getCacheKey());
                    hashMap.put("spendTime", "" + examResultBean.getSpendTimeSecond());
                    hashMap.put("ltime", ltime);
                    hashMap.put("workID", "" + homework.getWorkID());
                    hashMap.put("quesInfos", str);
                    // A new random long is generated each time the body is built.
                    hashMap.put("random", String.valueOf(new Random().nextLong()));
                    return hashMap;
                }
            };
            // Adding to the queue is asynchronous. Success and failure are reported only through
            // the listeners above.
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Builds {"answers":[...]} from the submittable questions, with the submitted answer, the
     * correct answer, the user score, the split score and the type. With no submittable question
     * it still returns {"answers":[]}. If JSON building throws, it returns what was built so far,
     * for example "{}".
     */
    private static String buildAnswersJson(ArrayList<QuestionResult> arrayList) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            Iterator<QuestionResult> it = arrayList.iterator();
            while (it.hasNext()) {
                QuestionResult next = it.next();
                // ExamPartUtil.isSubmittable decides from the question type which questions go to
                // the server at all. The same filter is used in each payload builder here.
                if (ExamPartUtil.isSubmittable(next.getQuesTypeID())) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("questionID", next.getQuestionID());
                    jSONObject2.put("userAnswer", next.getUserAnswer());
                    jSONObject2.put("rightAnswer", next.getAnswer());
                    // The "score" key carries the user's score, not the question's full score.
                    jSONObject2.put("score", next.getUserScore());
                    jSONObject2.put("splitScore", next.getSplitScore());
                    jSONObject2.put("quesType", next.getQuesTypeID());
                    jSONArray.put(jSONObject2);
                }
            }
            // The array is attached even when empty, unlike the two builders below, which return
            // null.
            jSONObject.put("answers", jSONArray);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Class-test payload: the submittable questions with user answer and correct answer (key
     * "answer"), plus createTime (now) and spendTime (the second argument, in seconds). It returns
     * null when nothing is submittable.
     */
    private static String buildTimedAnswersJson(ArrayList<QuestionResult> arrayList, int i2) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            Iterator<QuestionResult> it = arrayList.iterator();
            while (it.hasNext()) {
                QuestionResult next = it.next();
                if (ExamPartUtil.isSubmittable(next.getQuesTypeID())) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("questionID", next.getQuestionID());
                    jSONObject2.put("userAnswer", next.getUserAnswer());
                    // This builder uses the key "answer" for the correct answer where the other
                    // builders use "rightAnswer".
                    jSONObject2.put("answer", next.getAnswer());
                    jSONArray.put(jSONObject2);
                }
            }
            // Returning null here makes saveJPushTestRecord skip the post and report success.
            if (jSONArray.length() == 0) {
                return null;
            }
            jSONObject.put("answers", jSONArray);
            jSONObject.put("createTime", TimeUtil.format(new Date()));
            // For example, an exam finished in 95 seconds sends "spendTime":95 as a number, not a
            // string.
            jSONObject.put("spendTime", i2);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Grades each answer against an in-memory question map. For each key in userAnswers, one
     * QuestionResult is produced, carrying the verdict, scores, the user answer and question
     * details copied from the map.
     */
    private static ArrayList<QuestionResult> collectQuestionResults(HashMap<String, Question> questionMap, HashMap<String, UserAnswer> userAnswers) {
        ArrayList<QuestionResult> arrayList = new ArrayList<>();
        // Every user answer is visited once. Questions without an answer entry produce no result.
        for (Map.Entry<String, UserAnswer> next : userAnswers.entrySet()) {
            String str = next.getKey();
            UserAnswer userAnswer = next.getValue();
            // Null answers are skipped. An answer whose question is missing from questionMap is logged
            // and skipped. Output order follows HashMap iteration and is unspecified.
            if (userAnswer != null) {
                // The key of userAnswers is a question id and must match the keys of questionMap.
                Question question = questionMap.get(str);
                if (question == null) {
                    Logger.debug("SubmitExamUtil.getAllQuesResult", "question is null..., quesId = " + str);
                } else {
                    // A subjective answer (isZhuGuanQues) is not checked. It gets a fresh result
                    // marked RESULT_ZHUGUAN with the user's score as a string. Any other answer is
                    // graded by ExamDao.checkAnswer against the question.
                    QuestionResult checkAnswer = userAnswer.isZhuGuanQues() ? new QuestionResult() : null;
                    if (userAnswer.isZhuGuanQues()) {
                        checkAnswer.setResult(QuestionResult.RESULT_ZHUGUAN);
                        checkAnswer.setUserScore("" + userAnswer.getUserScore());
                    } else {
                        checkAnswer = ExamDao.checkAnswer(userAnswer.getUserAnswer(), question);
                    }
                    // The full score and split score always come from the question, whichever
                    // branch created the result.
                    checkAnswer.setScore(question.getScore());
                    checkAnswer.setSplitScore(question.getSplitScore());
                    checkAnswer.setQuestionID(str);
                    checkAnswer.setUserAnswer(userAnswer.getUserAnswer());
                    if (question != null) {
                        checkAnswer.setParentID(question.getParentID());
                        checkAnswer.setQuesViewType(question.getQuesViewType());
                        checkAnswer.setAnswer(question.getAnswer());
                        checkAnswer.setQuesTypeID(question.getQuesTypeID());
                    }
                    arrayList.add(checkAnswer);
                }
            }
        }
        return arrayList;
    }

    /**
     * Like collectQuestionResults, but it loads each question from ExamDao by id and grades
     * objective answers with ExamDao.checkQuestionAnswer. A question that ExamDao does not find is
     * not skipped here: the result is still added, without the question-derived fields.
     */
    private static ArrayList<QuestionResult> collectAnswerResults(HashMap<String, UserAnswer> hashMap) {
        ArrayList<QuestionResult> arrayList = new ArrayList<>();
        for (Map.Entry<String, UserAnswer> next : hashMap.entrySet()) {
            String str = next.getKey();
            UserAnswer userAnswer = next.getValue();
            if (userAnswer != null) {
                // This is one database lookup per answered question, done on the caller's thread.
                Question loadQuestion = ExamDao.loadQuestion(str);
                // Subjective answers take their score from UserAnswer and their full and split
                // scores from the loaded question.
                QuestionResult checkQuestionAnswer = userAnswer.isZhuGuanQues() ? new QuestionResult() : null;
                if (userAnswer.isZhuGuanQues()) {
                    checkQuestionAnswer.setResult(QuestionResult.RESULT_ZHUGUAN);
                    checkQuestionAnswer.setUserScore("" + userAnswer.getUserScore());
                    checkQuestionAnswer.setScore(loadQuestion.getScore());
                    checkQuestionAnswer.setSplitScore(loadQuestion.getSplitScore());
                } else {
                    checkQuestionAnswer = ExamDao.checkQuestionAnswer(str, userAnswer.getUserAnswer());
                }
                // The id and the raw answer are set on every result, so the payload builders
                // always have them.
                checkQuestionAnswer.setQuestionID(str);
                checkQuestionAnswer.setUserAnswer(userAnswer.getUserAnswer());
                // Parent, view type, correct answer and type are copied only when the question was
                // found. Otherwise they keep whatever checkQuestionAnswer set.
                if (loadQuestion != null) {
                    checkQuestionAnswer.setParentID(loadQuestion.getParentID());
                    checkQuestionAnswer.setQuesViewType(loadQuestion.getQuesViewType());
                    checkQuestionAnswer.setAnswer(loadQuestion.getAnswer());
                    checkQuestionAnswer.setQuesTypeID(loadQuestion.getQuesTypeID());
                }
                arrayList.add(checkQuestionAnswer);
            }
        }
        return arrayList;
    }

    /**
     * Maps each QuestionResult, in list order, to a RecordResult with only the question id, user
     * answer, user score and current user id. These are the rows saved locally after a successful
     * submit.
     */
    private static ArrayList<RecordResult> toRecordResults(ArrayList<QuestionResult> arrayList) {
        ArrayList<RecordResult> arrayList2 = new ArrayList<>();
        Iterator<QuestionResult> it = arrayList.iterator();
        while (it.hasNext()) {
            QuestionResult next = it.next();
            RecordResult recordResult = new RecordResult();
            recordResult.setQuestionID(next.getQuestionID());
            recordResult.setUserAnswer(next.getUserAnswer());
            recordResult.setUserScore(next.getUserScore());
            // The user id is read at conversion time, so a record belongs to whoever was logged in
            // when the exam was submitted.
            recordResult.setUserID(PageExtra.getUid());
            arrayList2.add(recordResult);
        }
        return arrayList2;
    }

    /**
     * Collects the results marked RESULT_WRONG into ErrorQuestion entries tagged with locationDesc
     * and hands them to HomeworkApi under the courseware id. Subjective results (RESULT_ZHUGUAN)
     * are never included. The list is handed over even when it is empty.
     */
    private static void uploadErrorQuestions(Context context, ArrayList<QuestionResult> arrayList, String cwId, String locationDesc) {
        Logger.info(">] 随堂考 上传错题数据1 uploadAllErrorQues() 错题1", com.alibaba.fastjson.JSON.toJSONString(arrayList));
        ArrayList arrayList2 = new ArrayList();
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            QuestionResult questionResult = arrayList.get(i2);
            // Only an explicit wrong verdict qualifies. Right, subjective and unchecked results
            // are all left out.
            if (arrayList.get(i2).getResult() == QuestionResult.RESULT_WRONG) {
                ErrorQuestion errorQuestion = new ErrorQuestion();
                errorQuestion.setQuestionID(questionResult.getQuestionID());
                errorQuestion.setUserAnswer(questionResult.getUserAnswer());
                errorQuestion.setLocationDesc(locationDesc);
                arrayList2.add(errorQuestion);
            }
        }
        Logger.info(">] 随堂考 上传错题数据2 for后 uploadAllErrorQues() ", com.alibaba.fastjson.JSON.toJSONString(arrayList2));
        // A new HomeworkApi is created for each call. The upload runs independently of the exam
        // submit and does not affect its broadcasts.
        new HomeworkApi(context).submitErrorQuestions(arrayList2, cwId);
    }

    /**
     * Converts each QuestionResult to a RecordQuestion in which every numeric field becomes a
     * string, for example type 3 becomes "3". postPaperAnswers and
     * ScoreSubmitter.buildQuestionArray read these strings.
     */
    private static ArrayList<RecordQuestion> toRecordQuestions(ArrayList<QuestionResult> arrayList) {
        ArrayList<RecordQuestion> arrayList2 = new ArrayList<>();
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            QuestionResult questionResult = arrayList.get(i2);
            RecordQuestion recordQuestion = new RecordQuestion();
            recordQuestion.setParentID(questionResult.getParentID());
            recordQuestion.setQuestionID(questionResult.getQuestionID());
            // postPaperAnswers parses this string back into an int for the submittable check.
            recordQuestion.setQuesType("" + questionResult.getQuesTypeID());
            recordQuestion.setQuesViewType(questionResult.getQuesViewType());
            recordQuestion.setRightAnswer(questionResult.getAnswer());
            recordQuestion.setScore("" + questionResult.getScore());
            recordQuestion.setSplitScore("" + questionResult.getSplitScore());
            recordQuestion.setUserAnswer(questionResult.getUserAnswer());
            arrayList2.add(recordQuestion);
        }
        return arrayList2;
    }

    /**
     * Posts the joined "paperScores" JSON to the endpoint named by the
     * EXAM_QZ_PAPERSCORESUBMIT_INTERFACE setting. The response is a JSON array whose first object
     * holds code, paperScoreID and paperViewID. On success, the verdicts are applied or success is
     * broadcast, and the local writes then run on a background thread.
     */
    protected static void submitPaperScore(final ArrayList<JSONObject> arrayList, final ArrayList<RecordResult> arrayList2, final float examScore, final Paper paper, final int spendTime, final String str, final ArrayList<String> arrayList3) {
        // This formatter is used only by the listener, for the record time. getParams creates its
        // own.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The full URL is the "examapi" base joined with the configured interface path. Both come
        // from BaseConfig at the time the request is created.
        StringRequest request = new StringRequest(Request.Method.POST, BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE"), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Logger.debug("submitExamRecrod", response);
                try {
                    // A response that is not a JSON array, or an empty array, throws JSONException
                    // and ends in the false broadcast.
                    JSONObject jSONObject = new JSONArray(response).getJSONObject(0);
                    // getString turns a numeric 1 into "1", so the code matches whether the server
                    // sends it as a number or as a string. A missing key throws.
                    if ("1".equals(jSONObject.getString("code"))) {
                        final String paperScoreId = jSONObject.getString("paperScoreID");
                        final String paperViewId = jSONObject.getString("paperViewID");
                        // When the server returns per-question verdicts, they are saved under
                        // paperScoreId (type "2") and the RecordBean broadcast is sent. Otherwise
                        // a plain success is broadcast.
                        if (jSONObject.has("userAnswerList")) {
                            SubmitExamUtil.applyAnswerResults(jSONObject.getJSONArray("userAnswerList"), "2", paperScoreId);
                        } else {
                            SubmitExamUtil.broadcastSubmitResult(true);
                        }
                        // The history record uses the server's paperViewID and paperScoreID, and
                        // type "2" marks it as a paper record.
                        final RecordBean recordBean = new RecordBean();
                        recordBean.setPaperViewID(paperViewId);
                        recordBean.setTime(simpleDateFormat.format(new Date()));
                        recordBean.setRecordID(paperScoreId);
                        // examScore comes from the int exam score widened to float, so a score of 87 is
                        // written as "87.0".
                        recordBean.setScore("" + examScore);
                        recordBean.setSpendTime("" + spendTime);
                        recordBean.setType("2");
                        // The title is the subject-name prefix followed by the paper view name,
                        // for example "Math" + "Unit 3 Test".
                        recordBean.setTitle(str + paper.getPaperViewName());
                        // Volley delivers responses on the main thread, so the database writes
                        // move to a new thread. The broadcast above can reach receivers before
                        // these writes finish.
                        new Thread() {
                            @Override
                            public void run() {
                                ScoreSubmitter.markScoreSubmitted(paperScoreId, paperViewId);
                                RecordDao.saveRecord(PageExtra.getUid(), recordBean);
                                ArrayList arrayList = new ArrayList<>();
                                Iterator it = arrayList2.iterator();
                                while (it.hasNext()) {
                                    RecordResult recordResult = (RecordResult) it.next();
                                    ExamDbStore.saveRecordResult(recordResult, "", paperScoreId, "", "");
                                    arrayList.add(recordResult.getQuestionID());
                                }
                                // Paper questions without an answer record get an empty
                                // RecordResult holding only user and question id. With paper ids
                                // [a, b, c] and answers for a and c, an empty record is saved for
                                // b.
                                if (arrayList3 != null) {
                                    Iterator it2 = arrayList3.iterator();
                                    while (it2.hasNext()) {
                                        String str = (String) it2.next();
                                        if (!arrayList.contains(str)) {
                                            RecordResult recordResult2 = new RecordResult();
                                            recordResult2.setUserID(PageExtra.getUid());
                                            recordResult2.setQuestionID(str);
                                            ExamDbStore.saveRecordResult(recordResult2, "", paperScoreId, "", "");
                                        }
                                    }
                                }
                            }
                        }.start();
                        return;
                    }
                    // Reached when the code is not "1".
                    SubmitExamUtil.broadcastSubmitResult(false);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Logger.debug(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "JSONException");
                    SubmitExamUtil.broadcastSubmitResult(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "onErrorResponse");
                SubmitExamUtil.broadcastSubmitResult(false);
            }
        }) {
            // The pkey hashes user id, the joined paperScores string, "1", time, the configured
            // PERSONAL_KEY3 value and the token, all read when the body is built.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The time is formatted once, so the "time" parameter and the pkey input match.
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String token = AppSettings.getInstance().getToken();
                String ltime = AppSettings.getInstance().getLtime();
                params.put("userID", PageExtra.getUid());
                params.put("time", format);
                params.put("platformSource", "1");
                params.put("ltime", ltime);
                // joinJsonArray is given the list built in submitPaperRecord, which holds at most
                // one object.
                params.put("paperScores", ScoreSubmitter.joinJsonArray(arrayList));
                params.put("pkey", EncryptUtils.encrypt(PageExtra.getUid() + ScoreSubmitter.joinJsonArray(arrayList) + "1" + format + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts the flat parameter map from postPaperAnswers to the
     * EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW endpoint. The response is a single JSON object whose
     * "msg" is forwarded in the broadcasts. On success, the background save mirrors
     * submitPaperScore, keyed by paperRecordID.
     */
    protected static void submitPaperScoreNew(final HashMap<String, String> hashMap, final ArrayList<RecordResult> arrayList, final float examScore, final Paper paper, final int spendTime, final String str, final ArrayList<String> arrayList2) {
        final String paperID = paper.getPaperID();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This uses the same "examapi" base as submitPaperScore, with a different configured path.
        StringRequest request = new StringRequest(Request.Method.POST, BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW"), new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Logger.debug("submitExamRecrod", response);
                try {
                    // A non-JSON response throws here and ends in the parse-failure broadcast.
                    JSONObject jSONObject = new JSONObject(response);
                    AppLog.log(">] 考试onResponse=" + JsonUtils.toJson(response));
                    if ("1".equals(jSONObject.getString("code"))) {
                        // The server's paperRecordID becomes the record id for the verdicts, the
                        // history entry and every local RecordResult.
                        final String string = jSONObject.getString("paperRecordID");
                        if (jSONObject.has("userAnswerList")) {
                            AppLog.log(">] 发送广播parseSubmitExamResponseAnswer");
                            SubmitExamUtil.applyAnswerResults(jSONObject.getJSONArray("userAnswerList"), "2", string);
                        } else {
                            AppLog.log(">] 发送广播sendSumitSuccess1");
                            // getString("msg") throws when the key is absent. The catch then
                            // broadcasts the parse-failure message, and the background save below
                            // never starts.
                            SubmitExamUtil.broadcastSubmitResultMsg(true, jSONObject.getString("msg"));
                        }
                        final RecordBean recordBean = new RecordBean();
                        // Here the paper id, not a server-returned view id, fills the history
                        // record's paperViewID and the markScoreSubmitted call.
                        recordBean.setPaperViewID(paperID);
                        recordBean.setTime(simpleDateFormat.format(new Date()));
                        recordBean.setRecordID(string);
                        recordBean.setScore("" + examScore);
                        recordBean.setSpendTime("" + spendTime);
                        recordBean.setType("2");
                        recordBean.setTitle(str + paper.getPaperViewName());
                        // The writes run off the main thread. The steps match submitPaperScore but
                        // are keyed by paperRecordID.
                        new Thread() {
                            @Override
                            public void run() {
                                ScoreSubmitter.markScoreSubmitted(string, paperID);
                                RecordDao.saveRecord(PageExtra.getUid(), recordBean);
                                ArrayList questionIDs = new ArrayList();
                                Iterator it = arrayList.iterator();
                                while (it.hasNext()) {
                                    RecordResult recordResult = (RecordResult) it.next();
                                    ExamDbStore.saveRecordResult(recordResult, "", string, "", "");
                                    questionIDs.add(recordResult.getQuestionID());
                                }
                                if (arrayList2 != null) {
                                    Iterator it2 = arrayList2.iterator();
                                    while (it2.hasNext()) {
                                        String str = (String) it2.next();
                                        if (!questionIDs.contains(str)) {
                                            RecordResult recordResult2 = new RecordResult();
                                            recordResult2.setUserID(PageExtra.getUid());
                                            recordResult2.setQuestionID(str);
                                            ExamDbStore.saveRecordResult(recordResult2, "", string, "", "");
                                        }
                                    }
                                }
                            }
                        }.start();
                        return;
                    }
                    AppLog.log(">] 发送广播sendSumitSuccess2");
                    // A failing code forwards the server's message. If "msg" is missing, getString
                    // throws and the catch sends its own text instead.
                    SubmitExamUtil.broadcastSubmitResultMsg(false, jSONObject.getString("msg"));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Logger.debug(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "JSONException");
                    AppLog.log(">] 发送广播sendSumitSuccess3");
                    // This path covers any JSONException, including the ones from missing "code",
                    // "paperRecordID" or "msg".
                    SubmitExamUtil.broadcastSubmitResultMsg(false, "考试解析json失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(SubmitExamUtil.class.getSimpleName() + ".submitExamRecrod", "onErrorResponse");
                AppLog.log(">] 发送广播sendSumitSuccess4");
                SubmitExamUtil.broadcastSubmitResultMsg(false, "考试请求失败");
            }
        }) {
            // getParams writes into the map the caller passed in and returns that same map. Each
            // build overwrites these keys in place.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String token = AppSettings.getInstance().getToken();
                String ltime = AppSettings.getInstance().getLtime();
                String version = AppInfo.getVersionName(BaseApplication.appContext);
                // The user id, time, ltime and version are read when Volley builds the body.
                hashMap.put("userID", PageExtra.getUid());
                hashMap.put("time", format);
                hashMap.put("platformSource", "1");
                hashMap.put("ltime", ltime);
                hashMap.put("version", version);
                // This pkey covers user id, "1", version, time, the configured PERSONAL_KEY3 value
                // and the token. It does not include the question payload or the paper ids.
                hashMap.put("pkey", EncryptUtils.encrypt(PageExtra.getUid() + "1" + version + format + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + token));
                return hashMap;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Posts class-test answers to the SAVE_ANSWERS endpoint using parameters that HomeworkApi
     * builds. On success it clears DoQuestionActivity.prepareID, shows the server message, saves
     * the records, applies verdicts (type "4") or broadcasts, forwards any messageBody over
     * WebSocketSender and clears the submit button. Unlike the homework and point-test paths, it
     * does not check connectivity first.
     */
    private static void saveJPushTestRecord(final Context context, final String answersJson, final ArrayList<RecordResult> records, final String classId, final String sceneId, final String taskId) {
        Map<String, String> map;
        Logger.info(">] 随堂考", "上传交卷记录  saveJPushTest() recordResults=" + com.alibaba.fastjson.JSON.toJSONString(records));
        // A null payload from buildTimedAnswersJson means nothing was submittable; success is
        // reported without a request.
        if (StringUtils.isEmpty(answersJson)) {
            Logger.info(">] 随堂考", "上传交卷记录 saveJPushTest if1");
            broadcastSubmitResult(true);
            return;
        }
        // The same taskId split as in uploadJpushExamResult: empty means class-activity parameters,
        // non-empty means task parameters including taskId.
        if (TextUtils.isEmpty(taskId)) {
            Logger.info(">] 随堂考", "上传交卷记录 saveJPushTest 课上活动随堂测做题");
            // The class-activity parameters carry classId, sceneId and the answers JSON.
            map = new HomeworkApi(context).buildQuestionParams(classId, sceneId, answersJson);
        } else {
            // The task parameters add taskId to the same inputs.
            map = new HomeworkApi(context).buildDailyTaskParams(classId, sceneId, answersJson, taskId);
            Logger.info(">] 随堂考", "上传交卷记录 saveJPushTest 课下任务随堂测做题");
        }
        // The map is built once before the request, and getParams returns this same instance each
        // time.
        final Map map2 = map;
        // The URL is the "examapi" base joined with the configured SAVE_ANSWERS path.
        final String str5 = BaseConfig.getInstance().getConfig().getProperty("examapi") + BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");
        Logger.debug(">] 随堂考", " 上传交卷记录 saveJPushTest 传递参数map=" + com.alibaba.fastjson.JSON.toJSONString(map2));
        Logger.debug(">] 随堂考", " 上传交卷记录 saveJPushTest url  " + str5);
        StringRequest request = new StringRequest(Request.Method.POST, str5, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // For class-test submits (empty taskId), prepareID is cleared on every response,
                // failed ones included. On success it is cleared for task submits too.
                if (TextUtils.isEmpty(taskId)) {
                    // Clearing the static prepareID here happens before the response is even
                    // parsed.
                    DoQuestionActivity.prepareID = null;
                }
                Logger.debug(">] 随堂考", " 上传交卷记录 请求回调成功 saveJPushTest rul=" + str5);
                Logger.debug(">] 随堂考", "上传交卷记录 请求回调成功 saveJPushTest response=" + response);
                // optString stays null when the response is not JSON, so the failure broadcast
                // below then carries a null message.
                String optString = null;
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    // optString returns an empty string when "msg" is absent, so the toast and the
                    // broadcasts never get null once parsing succeeded.
                    optString = jSONObject.optString("msg");
                    // Only code 1 counts as success. A missing code reads as 0.
                    if (jSONObject.optInt("code") == 1) {
                        DoQuestionActivity.prepareID = null;
                        // getString("msg1") throws when the key is absent. Even with code 1,
                        // control then goes to the catch: the JSON-error toast and the failure
                        // broadcast, after prepareID was already cleared.
                        Logger.debug(">] 随堂考", "上传交卷记录 请求回调成功 saveJPushTest msg1=" + jSONObject.getString("msg1"));
                        ToastUtil.show(context, optString);
                        String optString2 = jSONObject.optString("SceneTeachUserID");
                        Iterator it = records.iterator();
                        while (it.hasNext()) {
                            // Submitted answers are stored with SceneTeachUserID in the fifth
                            // slot, the same slot that applyAnswerResultsWithMsg uses for type
                            // "4".
                            ExamDbStore.saveRecordResult((RecordResult) it.next(), "", "", "", optString2);
                        }
                        if (jSONObject.has("userAnswerList")) {
                            AppLog.log(">] 随堂考 parseSubmitExamResponseAnswer");
                            // The verdicts are stored under the same SceneTeachUserID, and the
                            // broadcast carries the server message.
                            SubmitExamUtil.applyAnswerResultsWithMsg(jSONObject.getJSONArray("userAnswerList"), "4", optString2, optString);
                        } else {
                            AppLog.log(">] 随堂考 sendSumitSuccess1");
                            SubmitExamUtil.broadcastSubmitResultMsg(true, optString);
                        }
                        // messageBody is forwarded as text, labelled as a student class-test
                        // submit, after the broadcast has been sent.
                        if (jSONObject.has("messageBody")) {
                            WebSocketSender.sendMessage(jSONObject.get("messageBody").toString(), "学生随堂测交卷");
                        }
                        // The activity instance may be gone by the time the response arrives,
                        // hence the null check.
                        if (DoQuestionActivity.getInstance() != null) {
                            DoQuestionActivity.getInstance().clearSubmitButton();
                        }
                        return;
                    }
                    // A non-1 code shows the server message and falls through to the failure
                    // broadcast.
                    ToastUtil.show(context, optString);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(context, "json解析异常 随堂考");
                }
                // Reached for a non-1 code and for JSON errors. The broadcast uses the action and
                // extras of broadcastSubmitResultMsg.
                SubmitExamUtil.broadcastSubmitFailMsg(false, optString);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error shows a toast and broadcasts false with a network
                // message. prepareID is left untouched on this path.
                ToastUtil.show(context, "提交失败请检查网络 随堂考");
                SubmitExamUtil.broadcastSubmitResultMsg(false, "提交失败请检查网络");
            }
        }) {
            // The body parameters are exactly the map prepared before the request. Nothing is
            // computed at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Logger.debug(">]", "随堂考 上传交卷记录 请求参数 saveJPushTest map=" + com.alibaba.fastjson.JSON.toJSONString(map2));
                return map2;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Point-test submit. A token is requested first, and on success the grading, the post and the
     * wrong-answer upload run. On failure, false is broadcast and nothing is sent. The last
     * argument is the courseware id used for the wrong-answer upload.
     */
    public static void uploadPointTestExam(final Context context, final PointTest pointTest, final HashMap<String, Question> questionMap, final HashMap<String, UserAnswer> userAnswers, final String str) {
        TokenManager tokenManager = new TokenManager();
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess() {
                Logger.debug("uploadPointTestExamResult", "tokenRequest callBackSuccess...");
                // The application context is passed on here, not the caller's context.
                SubmitExamUtil.uploadPointTestData(ModelApplication.getInstance().getApplicationContext(), pointTest, questionMap, userAnswers, str);
            }

            @Override
            public void onFailure() {
                Logger.debug(SubmitExamUtil.class.getSimpleName() + ".uploadPointTestExamResult", "CallBackFail");
                SubmitExamUtil.broadcastSubmitResult(false);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * The answers are graded against questionMap, the point-test result is posted, and wrong
     * answers are then uploaded with location "1".
     */
    private static void uploadPointTestData(Context context, PointTest pointTest, HashMap<String, Question> questionMap, HashMap<String, UserAnswer> userAnswers, String str) {
        Logger.debug("uploadPointTestExamData", "uploadPointTestExamData");
        ArrayList<QuestionResult> collectQuestionResults = collectQuestionResults(questionMap, userAnswers);
        // buildQuestionsJson returns null when nothing is submittable. savePointTestExam then
        // broadcasts success without posting.
        savePointTestExam(context, pointTest, buildQuestionsJson(collectQuestionResults));
        uploadErrorQuestions(context, collectQuestionResults, str, "1");
    }

    /**
     * Public entry for posting a prepared questions JSON. An empty or null payload broadcasts
     * success, and offline returns without posting or broadcasting. Unlike the other requests
     * here, all parameters, including time and pkey, are computed when this method runs, not when
     * Volley builds the body.
     */
    public static void savePointTestExam(final Context context, final PointTest pointTest, final String str) {
        if (StringUtils.isEmpty(str)) {
            broadcastSubmitResult(true);
        } else if (NetworkUtil.isConnected(context)) {
            // The time is captured once and used both in the "time" parameter and in the pkey
            // input.
            String time = TimeUtil.format(new Date());
            String property = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
            // The token comes from PageExtra here, while the other requests in this class read it
            // from AppSettings.
            String token = PageExtra.getToken();
            // pkey encrypts test id, "1", version name, time, the configured PERSONAL_KEY3 value
            // and the token, in that order.
            String pkey = EncryptUtils.encrypt(pointTest.getTestID() + "1" + AppInfo.getVersionName(context) + time + property + token);
            Logger.info("SubmitExam", pointTest.getTestID() + "---1---" + AppInfo.getVersionName(context) + "---" + time);
            final HashMap hashMap = new HashMap();
            hashMap.put("userID", PageExtra.getUid());
            hashMap.put("cwID", pointTest.getCwId());
            hashMap.put("testID", pointTest.getTestID());
            hashMap.put("pointOpenType", pointTest.getPointOpenType());
            hashMap.put("siteCourseID", pointTest.getSiteCourseId());
            hashMap.put("questionsInfo", str);
            hashMap.put("pkey", pkey);
            hashMap.put("time", time);
            hashMap.put("version", AppInfo.getVersionName(context));
            hashMap.put("platformSource", "1");
            hashMap.put("random", String.valueOf(new Random().nextLong()));
            hashMap.put("ltime", AppSettings.getInstance().getLtime());
            // This endpoint uses the "courseapi" base, not "examapi", with a fixed path.
            final String str2 = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/record/savePointTestQzResult.shtm";
            Logger.debug("savePointTestExam", str2);
            StringRequest request = new StringRequest(Request.Method.POST, str2, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug("savePointTestExam", response);
                    try {
                        JSONObject jSONObject = new JSONObject(response);
                        // Code 1 broadcasts true. Any other code, a missing one included,
                        // broadcasts false.
                        if (jSONObject.optInt("code") == 1) {
                            broadcastSubmitResult(true);
                        } else {
                            broadcastSubmitResult(false);
                        }
                    } catch (Exception e) {
                        // Any parse failure, including a non-JSON body, is reported as false.
                        broadcastSubmitResult(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug(SubmitExamUtil.class.getSimpleName() + ".savePointTestExam", "onErrorResponse");
                    broadcastSubmitResult(false);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The map is fixed at request creation, so a retry sends the same time and
                    // pkey.
                    return hashMap;
                }
            };
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Builds {"questions":[...]} from the submittable results. Each entry carries both the user
     * score ("userScore") and the full score ("score"), plus the split score and the type. It
     * returns null when nothing is submittable, so callers can skip the post.
     */
    public static String buildQuestionsJson(ArrayList<QuestionResult> arrayList) {
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        try {
            Iterator<QuestionResult> it = arrayList.iterator();
            while (it.hasNext()) {
                QuestionResult next = it.next();
                if (ExamPartUtil.isSubmittable(next.getQuesTypeID())) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("questionID", next.getQuestionID());
                    jSONObject2.put("userAnswer", next.getUserAnswer());
                    jSONObject2.put("rightAnswer", next.getAnswer());
                    jSONObject2.put("userScore", next.getUserScore());
                    jSONObject2.put("score", next.getScore());
                    jSONObject2.put("splitScore", next.getSplitScore());
                    jSONObject2.put("quesType", next.getQuesTypeID());
                    jSONArray.put(jSONObject2);
                }
            }
            // An empty array yields null rather than {"questions":[]}.
            if (jSONArray.length() == 0) {
                return null;
            }
            jSONObject.put("questions", jSONArray);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Stores the server's per-question verdicts locally and then broadcasts success with a
     * RecordBean carrying recordType and recordId. Callers pass the result of getJSONArray, which
     * throws rather than returning null, so the null guard and the broadcast are always reached.
     * The broadcast is sent even when no entry is gradable.
     */
    private static void applyAnswerResults(JSONArray jSONArray, String recordType, String recordId) {
        if (jSONArray != null) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                // The type and verdict default to 0 when a key is missing.
                int optInt = optJSONObject.optInt("quesTypeID");
                int optInt2 = optJSONObject.optInt("ansResult");
                // Only types that ExamPartUtil.isGradable accepts are stored. Others are skipped
                // silently.
                if (ExamPartUtil.isGradable(optInt)) {
                    RecordResult recordResult = new RecordResult();
                    recordResult.setQuestionID(optJSONObject.optString("questionID"));
                    recordResult.setUserID(PageExtra.getUid());
                    // A verdict of 1 or -1 is copied. Any other value, 0 included, leaves the
                    // RecordResult's default in place.
                    if (optInt2 == 1) {
                        recordResult.setAnswerResult(1);
                    } else if (optInt2 == -1) {
                        recordResult.setAnswerResult(-1);
                    }
                    // The recordType decides which argument slot of saveRecordResult receives recordId:
                    // "3" the first, "2" the second, "1" the fourth, "4" the fifth. The direct
                    // saveRecordResult calls in this class follow the same slots: papers use the
                    // second, homework the first, and the class test the fifth. Any other type
                    // writes nothing but still broadcasts below.
                    if ("2".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, null, recordId, null, null);
                    } else if ("3".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, recordId, null, null, null);
                    } else if ("4".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, null, null, null, recordId);
                    } else if ("1".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, null, null, recordId, null);
                    }
                }
            }
            // The RecordBean carries only type and id. Receivers use these to locate the stored
            // results.
            RecordBean recordBean = new RecordBean();
            recordBean.setType(recordType);
            recordBean.setRecordID(recordId);
            // The broadcast is sent after all verdicts are written, on the thread that called this
            // method.
            broadcastRecordBean(true, recordBean);
        }
    }

    /**
     * Same storage rules as applyAnswerResults, but the final broadcast also carries the message
     * in the last argument. The class-test path calls it with type "4".
     */
    private static void applyAnswerResultsWithMsg(JSONArray jSONArray, String recordType, String recordId, String str3) {
        if (jSONArray != null) {
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                int optInt = optJSONObject.optInt("quesTypeID");
                int optInt2 = optJSONObject.optInt("ansResult");
                if (ExamPartUtil.isGradable(optInt)) {
                    RecordResult recordResult = new RecordResult();
                    recordResult.setQuestionID(optJSONObject.optString("questionID"));
                    recordResult.setUserID(PageExtra.getUid());
                    if (optInt2 == 1) {
                        recordResult.setAnswerResult(1);
                    } else if (optInt2 == -1) {
                        recordResult.setAnswerResult(-1);
                    }
                    // The argument slots follow the same recordType mapping as in
                    // applyAnswerResults.
                    if ("2".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, null, recordId, null, null);
                    } else if ("3".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, recordId, null, null, null);
                    } else if ("4".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, null, null, null, recordId);
                    } else if ("1".equals(recordType)) {
                        ExamDbStore.saveRecordResult(recordResult, null, null, recordId, null);
                    }
                }
            }
            RecordBean recordBean = new RecordBean();
            recordBean.setType(recordType);
            recordBean.setRecordID(recordId);
            // This broadcast adds the message extra next to the RecordBean.
            broadcastRecordBeanMsg(true, recordBean, str3);
        }
    }

    /**
     * All five broadcast helpers use the action "ACTION_SUBMIT_SUCCESS", whatever the outcome, so
     * receivers must read the boolean "result" extra. This one adds a "msg" string.
     */
    private static void broadcastSubmitResultMsg(boolean z, String str) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", z);
        intent.putExtra("msg", str);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * This one carries no "msg" extra, so receivers that read it get null.
     */
    private static void broadcastSubmitResult(boolean z) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", z);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Sends the same extras as broadcastSubmitResultMsg. The class-test failure path uses it.
     */
    private static void broadcastSubmitFailMsg(boolean z, String str) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", z);
        intent.putExtra("msg", str);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Success broadcast that puts the RecordBean under "recordBean" through a Bundle. RecordBean
     * must be Serializable for putSerializable to accept it.
     */
    private static void broadcastRecordBean(boolean z, RecordBean recordBean) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", z);
        Bundle bundle = new Bundle();
        // The RecordBean is serialized into the extras, so receivers get a deserialized copy, not
        // this object.
        bundle.putSerializable("recordBean", recordBean);
        intent.putExtras(bundle);
        ModelApplication.appContext.sendBroadcast(intent);
    }

    /**
     * Combines the message extra with the serialized RecordBean. The class-test verdict path uses
     * it.
     */
    private static void broadcastRecordBeanMsg(boolean z, RecordBean recordBean, String str) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUBMIT_SUCCESS");
        intent.putExtra("result", z);
        intent.putExtra("msg", str);
        Bundle bundle = new Bundle();
        bundle.putSerializable("recordBean", recordBean);
        intent.putExtras(bundle);
        ModelApplication.appContext.sendBroadcast(intent);
    }

}
