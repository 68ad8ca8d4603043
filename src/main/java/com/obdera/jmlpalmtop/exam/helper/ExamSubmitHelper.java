/*
 * Submits an exam record to the server once a token has been obtained. It then parses the reply
 * and writes the returned questions, options and per-question answers into the local exam database
 * inside one transaction. submitExam requests the token; on success postExamRecord queues a Volley
 * StringRequest, whose listener branches on the submission type. Types "2" and "5" hand the reply
 * to ExamPaperParser; other types decode a "paramValue" payload here. Results reach the caller
 * through the Handler: empty messages 202 and 203 sent here, or whatever ExamPaperParser sends for
 * types "2" and "5".
 */
package com.obdera.jmlpalmtop.exam.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.ImageDownloader;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.db.ExamDatabase;
import com.obdera.jmlpalmtop.exam.entity.QuestionOption;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.exam.parse.ExamPaperParser;
import com.obdera.jmlpalmtop.homework.entity.Question;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.record.entity.RecordBean;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSubmitHelper {
    public static final String TAG = "d";

    /**
     * 提交考试结果
     *
     * @param context {@link Context}
     * @param url     提交地址
     * @param record  {@link RecordBean}
     * @param type    提交类型
     */
    public static void submitExam(final Context context, String url, final RecordBean record, final String type, final Handler handler) {//提交答案
        //首先获取token
        TokenManager tokenManager = new TokenManager();
        // The url, record, type and handler are captured unchanged and passed to postExamRecord
        // when the token arrives; no token value is handed over here.
        tokenManager.setTokenCallback(new TokenManager.TokenCallback() {

            @Override
            public void onSuccess() {
                // The record is posted only from onSuccess. onFailure posts nothing and sends 202
                // to the handler.
                postExamRecord(context, url, record, type, handler);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(202);
            }
        });
        tokenManager.requestToken();
    }

    /**
     * The three-argument StringRequest constructor issues a GET, so everything the server needs
     * must already be encoded in url.
     */
    private static void postExamRecord(final Context context, String url, final RecordBean record, final String type, final Handler handler) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                // Set only by the catch block, so finally marks the transaction successful on
                // normal completion and on both early returns.
                boolean failed = false;
                try {
                    // The transaction opens before the reply is parsed and before the type
                    // branches. The finally block ends it on every path after this line, including
                    // the early returns for "2" and "5" and any caught exception, and marks it
                    // successful only when no exception was caught.
                    ExamDatabase.getInstance().beginTransaction();
                    // Parsing happens inside the open transaction; a malformed reply throws
                    // JSONException, which the catch turns into a 202 and an unmarked transaction.
                    JSONObject jsonObj = new JSONObject(string);
                    if ("2".equals(type)) {
                        ExamPaperParser.saveRecordQuestions(string, handler, record, type);
                        return;
                    } else if ("5".equals(type)) {
                        // Readers of these static fields must use this mapping: rightRate into
                        // latitude, mainScore into longitude, spendTime into scaleFactor,
                        // totalScore into sizeScale, and secondScore into densityRatio. A missing
                        // key yields NaN.
                        ModelApplication.latitude = jsonObj.optDouble("rightRate");
                        ModelApplication.longitude = jsonObj.optDouble("mainScore");
                        ModelApplication.scaleFactor = jsonObj.optDouble("spendTime");
                        ModelApplication.sizeScale = jsonObj.optDouble("totalScore");
                        ModelApplication.densityRatio = jsonObj.optDouble("secondScore");
                        // the result of the answer card reads the rate and time from the record
                        record.setAccuracy(jsonObj.optString("rightRate"));
                        record.setSpendTime(jsonObj.optString("spendTime"));
                        ExamPaperParser.saveStuPaperRecord(jsonObj, handler, record, type);
                        return;
                    }
                    // Other types need code "1". saveTime keys on type and record id joined
                    // directly: type "3" with record "R9" gives "3R9". saveSpendTime below inserts
                    // an underscore, giving "3_R9", so the two keys differ.
                    if ("1".equals(jsonObj.optString("code"))) {
                        AppSettings.getInstance().saveTime(new Date().getTime(), type + record.getRecordID());
                        // The question data is carried encoded inside paramValue and only parses
                        // as JSON after ParamDecoder.decode.
                        String response = ParamDecoder.decode(jsonObj.optString("paramValue"));
                        JSONObject result = new JSONObject(response);
                        // getJSONArray throws when quesList is absent, which ends in the catch
                        // with 202 and no successful mark.
                        JSONArray array = result.getJSONArray("quesList");
                        if (result.has("spendTime")) {
                            String spendTime = result.optString("spendTime");
                            AppSettings.getInstance().saveSpendTime(type + "_" + record.getRecordID(), spendTime);
                        }
                        if (array != null) {
                            // For each question, the answer row is saved first, then the question,
                            // then its options. A JSONException on any item, such as a missing
                            // optionList or quesType, stops the loop midway. The rows already
                            // written are then left in an unmarked transaction.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject quesJson = array.getJSONObject(i);
                                JSONArray optJson = quesJson.getJSONArray("optionList");
                                Question question = parseQuestion(quesJson);
                                saveRecordResult(record, type, quesJson);
                                ExamDbStore.saveQuestion(question);
                                saveOptions(optJson);
                            }
                        }
                        // 202 is also sent for a non-"1" code on types other than "4", on network
                        // errors and on caught exceptions. It does not by itself mean the answers
                        // were stored.
                        handler.sendEmptyMessage(202);
                        return;
                    } else if ("4".equals(type)) {
                        handler.sendEmptyMessage(203);
                    } else {
                        handler.sendEmptyMessage(202);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                    handler.sendEmptyMessage(202);
                } finally {
                    if (!failed) {
                        ExamDatabase.getInstance().setTransactionSuccessful();
                    }
                    ExamDatabase.getInstance().endTransaction();
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP errors arrive here without the transaction ever being opened, so
                // they only send 202.
                handler.sendEmptyMessage(202);
            }
        };
        StringRequest request = new StringRequest(url, listener, errorListener);
        // Each submission goes on the application's shared request queue.
        BaseApplication.getRequestQueue().add(request);
    }

    /**
     * Images go under the external storage root joined with the configured imagepath property. The
     * cast expects "map" in the localizeImages result to be a String-to-String HashMap. If it is
     * absent, a NullPointerException reaches the listener's catch.
     */
    private static void saveOptions(JSONArray optJson) throws JSONException {
        String destPath = Environment.getExternalStorageDirectory().getPath() + File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");
        for (int j = 0; j < optJson.length(); j++) {
            QuestionOption option = new QuestionOption();
            JSONObject optObj = optJson.getJSONObject(j);
            option.setQuestionId(optObj.optString("questionID"));
            HashMap<String, Object> result = ExamPaperParser.localizeImages(optObj.optString("quesOption"), destPath);
            // The option keeps the raw quesOption text as received; only the map from
            // localizeImages is used here.
            option.setQuesOption(optObj.optString("quesOption"));
            HashMap<String, String> map = (HashMap<String, String>) result.get("map");
            Set<Map.Entry<String, String>> set = map.entrySet();
            for (Map.Entry<String, String> entry : set) {
                // Each map entry is handed to ImageDownloader.download as a key/value pair while
                // the database transaction is still open.
                ImageDownloader.download(entry.getKey(), entry.getValue());
            }
            option.setSequence(optObj.optString("sequence"));
            option.setQuesValue(optObj.optString("quesValue"));
            ExamDbStore.saveQuestionOption(option);
        }
    }

    /**
     * quesType is read with getInt, so a missing or non-numeric value throws and aborts the whole
     * reply. The other fields use opt and default to empty strings.
     */
    private static Question parseQuestion(JSONObject quesJson) throws JSONException {
        Question question = new Question();
        question.setAnalysis(quesJson.optString("analysis"));
        question.setContent(quesJson.optString("content"));
        question.setLimitMinute(quesJson.optString("limitMinute"));
        question.setParentID(quesJson.optString("parentID"));
        question.setQuesCount(quesJson.optString("quesCount"));
        question.setQuesRight(quesJson.optString("quesRight"));
        question.setQuesViewType(quesJson.optString("quesViewType"));
        question.setQuesTypeID(quesJson.getInt("quesType"));
        question.setAnswer(quesJson.optString("rightAnswer"));
        try {
            // Float.valueOf rejects an empty or non-numeric string. The catch keeps parsing but
            // leaves both scores unset, and a bad score means splitScore is never tried.
            question.setScore(Float.valueOf(quesJson.optString("score")));
            question.setSplitScore(Float.valueOf(quesJson.optString("splitScore")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        question.setViewTypeName(quesJson.optString("viewTypeName"));
        question.setId(quesJson.optString("questionID"));
        return question;
    }

    /**
     * Type maps to recordType as follows: "1" to 2, "2" to 0, "3" to 1, and "4" to 3. Any other
     * type keeps -1 and nothing is saved. A null type throws in the String switch. The record id
     * fills exactly one of the four id slots: type "3" gives recordType 1, sets workCurveID and
     * passes the id as the first id argument. A null record gives an empty id.
     */
    private static void saveRecordResult(RecordBean record, String type, JSONObject quesJson) {
        RecordResult result = new RecordResult();
        result.setQuestionID(quesJson.optString("questionID"));
        result.setUserAnswer(quesJson.optString("userAnswer"));
        result.setUserScore(quesJson.optString("userScore"));
        result.setAnswerResult(quesJson.optInt("ansResult"));
        result.setUserID(PageExtra.getUid());
        String recordID = "";
        if (record != null) {
            recordID = record.getRecordID();
        }
        int recordType = -1;
        switch (type) {
            case "1":
                recordType = 2;
                break;
            case "2":
                recordType = 0;
                break;
            case "3":
                recordType = 1;
                break;
            case "4":
                recordType = 3;
                break;
        }
        switch (recordType) {
            case 0:
                result.setPaperScoreID(recordID);
                ExamDbStore.saveRecordResult(result, "", recordID, "", "");
                break;
            case 1:
                result.setWorkCurveID(recordID);
                ExamDbStore.saveRecordResult(result, recordID, "", "", "");
                break;
            case 2:
                result.setPointTestID(recordID);
                ExamDbStore.saveRecordResult(result, "", "", recordID, "");
                break;
            case 3:
                result.setSceneTeachUserID(recordID);
                ExamDbStore.saveRecordResult(result, "", "", "", recordID);
                break;
        }
    }

}
