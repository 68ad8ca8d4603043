/*
 * Builds request URLs and parameter maps for the homework, exam and record endpoints, and uploads
 * wrong answers through the shared Volley queue. Each builder first reloads the token and login
 * time from AppSettings into shared fields. It then joins request values with the configured
 * personal key and token, and passes that string to EncryptUtils.encrypt to get pkey. Common
 * fields such as time, platformSource, version, random and ltime are added to every request. URL
 * builders append a config-named endpoint path to the examapi base and encode the map with
 * StringUtils.buildUrl, while the params builders return the map for the caller to send.
 */
package com.obdera.jmlpalmtop.homework.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.codec.ParamDecoder;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.exam.entity.ErrorQuestion;
import com.obdera.jmlpalmtop.exam.request.SaveErrorQuestionRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.question.GBDoQuestionActivity;
import com.obdera.jmlpalmtop.record.entity.RecordBean;
import com.obdera.jmlpalmtop.ts.lesson.PrepareIdStore;
import com.obdera.jmlpalmtop.common.JsonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkApi {
    /**
     * Read from the app config; every pkey input ends with this value followed by the token.
     */
    private String personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
    /**
     * Base URL; each endpoint path is looked up by config key and appended to it directly, with no
     * separator added.
     */
    private String apiBaseUrl = BaseConfig.getInstance().getConfig().getProperty("examapi");
    /**
     * Overwritten from AppSettings at the start of every builder, so each pkey uses the current
     * session values.
     */
    private String token;
    private String loginTime;
    /**
     * Formatted once at construction, so all requests from one instance send and encrypt the same
     * time; a new HomeworkApi gives a fresh value.
     */
    private String timestamp = TimeUtil.format(new Date());
    private String nonce = String.valueOf(new Random().nextLong());
    /**
     * Sent as platformSource and, in several builders, part of the pkey input.
     */
    private String platformSource = "1";
    private String appVersion;
    private Context context;

    /**
     * Keeps the context for the error upload and its toast, and reads the app version name once
     * for all requests.
     */
    public HomeworkApi(Context mContext) {
        appVersion = AppInfo.getVersionName(mContext);
        context = mContext;
    }


    /**
     * Sends paperId as smallListID, userPaperId as innerCwareID and userId as cwID; only the first
     * two of these are part of the pkey input.
     */
    public String getTaskExam(String paperId, String userPaperId,String userId) {
        Map<String, String> map;
        map = new HashMap<>();
        // Reloaded on each call so a token that changed since the last request is used.
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();
        String pkey;
        // Concatenation order decides the value: paperId "A" and userPaperId "B" give "AB1", then
        // version, time, key and token.
        pkey = EncryptUtils.encrypt(paperId + userPaperId+ platformSource
                + appVersion + timestamp + personalKey + token);


        map.put("pkey", pkey);
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("smallListID", paperId);
        map.put("innerCwareID", userPaperId);
        map.put("cwID",userId);
        // A new random long per request; it is not part of pkey.
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);
        map.put("userID", PageExtra.getUid());
        map.put("classID",PageExtra.getClassId());

        // Endpoint path comes from config key TASK_EXAM, so any slash between base and path must
        // be in the configured values.
        String url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("TASK_EXAM");
        // The parameters go into the query string; the caller issues the request itself.
        url = StringUtils.buildUrl(url, map);

        return url;
    }

    /**
     * 推送的习题
     */
    public String getPushQuestions(String classId, String sceneTeachId) {
        // pkey covers classId, sceneTeachId, platform, version and time, while the user id is sent
        // without being part of it.
        Map<String, String> map;
        map = new HashMap<>();
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();
        String pkey;
        pkey = EncryptUtils.encrypt(classId + sceneTeachId + platformSource
                + appVersion + timestamp + personalKey + token);
        map.put("pkey", pkey);
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("sceneTeachID", sceneTeachId);
        map.put("classID", classId);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);
        map.put("userID", PageExtra.getUid());

        String url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("GET_PUSH_QUESTIONS");
        url = StringUtils.buildUrl(url, map);

        return url;
    }

    /**
     * Adds the pair only when value is non-empty, so a missing value leaves the key out instead of
     * sending it empty; returns the same map.
     */
    private Map<String, String> putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (StringUtils.isNotEmpty(value))
            map.put(key, value);

        return map;
    }

    /**
     * 构建完成习题的请求参数
     */
    public Map<String, String> buildQuestionParams(String classId, String sceneTeachId,String info) {
        // Returns the parameter map rather than a URL, leaving the caller to choose how it is
        // sent.
        Map<String, String> map;
        map = new HashMap<>();
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();
        String pkey;
        // pkey here covers only the user id, the answer info and time; platform and version are
        // sent but not included.
        pkey = EncryptUtils.encrypt(PageExtra.getUid() + info + timestamp + personalKey
                + token);


        map.put("pkey", pkey);
        map.put("uid", PageExtra.getUid());
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("sceneTeachID", sceneTeachId);
        map.put("questionInfo", info);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);

        // Read from a static field on GBDoQuestionActivity at call time, so it reflects whatever
        // that activity last set; when empty, prepareID is left out.
        String cookie = GBDoQuestionActivity.prepareId;
        putIfNotEmpty(map, "prepareID", cookie);

        return map;
    }

    /**
     * @param info 做题结果
     */
    public Map<String, String> buildDailyTaskParams(String classId, String sceneTeachId,String info,String dailyTaskId) {
        // Same parameters and pkey as buildQuestionParams, but adds dailyTaskID, when given, in
        // place of prepareID.
        Map<String, String> map;
        map = new HashMap<>();
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();
        String pkey;
        pkey = EncryptUtils.encrypt(PageExtra.getUid() + info + timestamp + personalKey
                + token);

        map.put("pkey", pkey);
        map.put("uid", PageExtra.getUid());
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("sceneTeachID", sceneTeachId);
        map.put("questionInfo", info);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);

        putIfNotEmpty(map, "dailyTaskID", dailyTaskId);
        return map;
    }

    /**
     * 上传做题结果
     */
    public String saveAnswers(String classId, String sceneTeachId, String info) {
        // Same fields and pkey as buildQuestionParams without prepareID, but encoded into a
        // SAVE_ANSWERS URL instead of being returned as a map.
        Map<String, String> map;
        map = new HashMap<>();
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();
        String pkey = EncryptUtils.encrypt(PageExtra.getUid() + info + timestamp + personalKey
                        + token);
        map.put("pkey", pkey);
        map.put("uid", PageExtra.getUid());
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("sceneTeachID", sceneTeachId);
        map.put("questionInfo", info);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);


        String url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("SAVE_ANSWERS");
        url = StringUtils.buildUrl(url, map);
        return url;
    }

    /**
     * 按记录类型构建查看做题记录的请求地址
     */
    public String getRecordQuestions(RecordBean recordBean, String testType) {
        // testType picks the endpoint, the id parameter name and the pkey recipe: "1" point test,
        // "2" paper score, "3" work, "4" lesson test; other values leave method empty.
        Map<String, String> map;
        map = new HashMap<>();
        String pkey = "";
        String url;
        String method = "";
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();

        // A null record gives an empty id, which still goes into both pkey and the id parameter.
        String id = recordBean != null ? recordBean.getRecordID() : "";
        // Type "3" uses the long recipe with platform, version and time; the others start from id
        // + user + key + token, which type "2" with a record and type "4" replace below.
        if (testType.equals("3")) {
            pkey = EncryptUtils.encrypt(PageExtra.getUid() + id + platformSource
                    + appVersion + timestamp + personalKey + token);
        } else {
            pkey = EncryptUtils.encrypt(id + PageExtra.getUid() + personalKey+ token);
        }
        // Default flag; type "2" overwrites it with "2".
        map.put("flag", "0");
        switch (testType) {
            case "3":
                method = "EXAM_GET_USER_WORK_QUESTION";
                map.put("workID", id);
                break;
            case "1":
                method = "GET_USER_POINT_QUESTION";
                map.put("pointTestID", id);
                if (recordBean != null) {
                    map.put("pointFlag", recordBean.getPointFlag());
                }
                break;
            case "2":
                method = "GET_PAPER_USERANSWER";
                map.put("paperScoreID", id);
                map.put("flag", "2");
                if (recordBean != null) {
                    map.put("paperViewID", recordBean.getPaperViewID());
                    // Type "2" pkey also covers paperViewID and time, replacing the short form;
                    // with a null record the short form stays.
                    pkey = EncryptUtils.encrypt(PageExtra.getUid() + id + recordBean.getPaperViewID()
                            + timestamp + personalKey + token);
                }
                break;
            case "4":
                method = "LESSON_GET_LESSONTEST_STU_EXAM_RECORD";
                map.put("sceneTeachID", id);
                String cookie = "";
                // Without a task id the request carries a prepare id, taken from PrepareIdStore
                // when the nickname is "shangke" and from the application cookie value otherwise.
                // With a task id, dailyTaskID is sent and cookie stays empty, so pkey reduces to
                // id + user + key + token.
                if (TextUtils.isEmpty(recordBean.getTaskId())) {
                    if ("shangke".equals(ModelApplication.nickName)) {
                        cookie = PrepareIdStore.getPrepareId();
                    } else {
                        cookie = ModelApplication.cookieValue;
                    }
                    map.put("prepareID", cookie);
                } else {
                    map.put("dailyTaskID", recordBean.getTaskId());
                }
                pkey = EncryptUtils.encrypt(id + cookie + PageExtra.getUid() + personalKey + token);
                break;

            default:
                break;
        }
        // Common fields go in after the switch so every type sends them, and pkey holds whichever
        // recipe was chosen last.
        map.put("pkey", pkey);
        map.put("userID", PageExtra.getUid());
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);
        // The config key chosen in the switch names the endpoint path.
        url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty(method);

        if (testType.equals("3") || testType.equals("4")) {
            url = StringUtils.buildUrl(url, map);
        } else {
            url = StringUtils.buildUrl(url, map);
        }
        return url;
    }

    /**
     * 已做试卷运行查看接口
     */
    public String getMadePaperRecordQuestions(String id) {
        // Fetches a completed paper by paperID; the paper id is not part of pkey, which covers
        // only user, platform, version, time, key and token.
        Map<String, String> map;
        map = new HashMap<>();
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();
        String pkey = EncryptUtils.encrypt(PageExtra.getUid() + platformSource
                + appVersion + timestamp + personalKey + token);
        map.put("flag", "0");

        map.put("pkey", pkey);
        map.put("userID", PageExtra.getUid());
        map.put("paperID", id);
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);

        String url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("MAKED_PAPER_GET_RECORD_QUESTION");
        url = StringUtils.buildUrl(url, map);
        return url;
    }


    /**
     * 按记录类型构建查看做题记录的请求地址，mzFlag 决定所用的接口
     */
    public String getRecordQuestionsWithMode(RecordBean recordBean, String testType, boolean mzFlag) {
        // Works like getRecordQuestions, but for type "3" mzFlag chooses GET_USER_WORK_QUESTION
        // with the short pkey over EXAM_GET_USER_WORK_QUESTION with the long one. The id is sent
        // as workCurveID.
        Map<String, String> map;
        map = new HashMap<>();
        String pkey = "";
        String url;
        String method = "";
        token = AppSettings.getInstance().getToken();
        loginTime = AppSettings.getInstance().getLoginTime();

        String id = recordBean != null ? recordBean.getRecordID() : "";
        // The long recipe applies only when type is "3" and mzFlag is false; type "3" with mzFlag
        // true falls back to id + user + key + token.
        if (testType.equals("3") && !mzFlag) {
            pkey = EncryptUtils.encrypt(PageExtra.getUid() + id + platformSource
                    + appVersion + timestamp + personalKey + token);
        } else {
            pkey = EncryptUtils.encrypt(id + PageExtra.getUid() + personalKey+ token);
        }
        map.put("flag", "0");
        switch (testType) {
            case "3":
                if (mzFlag) {
                    method = "GET_USER_WORK_QUESTION";
                } else {
                    method = "EXAM_GET_USER_WORK_QUESTION";
                }
                map.put("workCurveID", id);
                break;
            case "1":
                method = "GET_USER_POINT_QUESTION";
                map.put("pointTestID", id);
                if (recordBean != null) {
                    map.put("pointFlag", recordBean.getPointFlag());
                }
                break;
            case "2":
                method = "GET_PAPER_USERANSWER";
                map.put("paperScoreID", id);
                map.put("flag", "2");
                if (recordBean != null) {
                    map.put("paperViewID", recordBean.getPaperViewID());
                    pkey = EncryptUtils.encrypt(PageExtra.getUid() + id + recordBean.getPaperViewID()
                            + timestamp + personalKey + token);
                }
                break;
            case "4":
                // Type "4" here sends sceneTeachUserID with the short pkey and no prepare or task
                // id, unlike getRecordQuestions.
                method = "GET_USER_SCENE_QUES";
                map.put("sceneTeachUserID", id);
                break;

            default:
                break;
        }
        map.put("pkey", pkey);
        map.put("userID", PageExtra.getUid());
        map.put("time", timestamp);
        map.put("platformSource", platformSource);
        map.put("version", appVersion);
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", loginTime);
        url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty(method);

        if (testType.equals("3") && !mzFlag) {
            url = StringUtils.buildUrl(url, map);
        } else {
            url = StringUtils.buildUrl(url, map);
        }
        return url;
    }

    /**
     * 提交错题
     */
    public void submitErrorQuestions(final List<ErrorQuestion> questions, final String cwId) {
        // Queues an upload of the given wrong answers for cwId and returns at once; the outcome
        // arrives only through the listeners.
        Logger.info(">] 随堂考 上传错题数据 进入 submitErrorQuestions() 1 data=", JsonUtils.toJson(questions));

        // Null or empty input sends nothing.
        if (questions == null || questions.size() == 0) return;

        Logger.info(">] 随堂考 上传错题数据 submitErrorQuestions() 2", "submitErrorQuestions()");

        // Built once before queuing, with locationDesc, questionID and userAnswer for each
        // question.
        final JSONArray array = new JSONArray();
        try {
            for (ErrorQuestion question : questions) {
                JSONObject obj = new JSONObject();
                obj.put("locationDesc", question.getLocationDesc());
                obj.put("questionID", question.getQuestionID());
                obj.put("userAnswer", question.getUserAnswer());
                array.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String url = apiBaseUrl + BaseConfig.getInstance().getConfig().getProperty("SAVE_USER_ERRORQUES");
        // Passes cwId, the list, context and the SAVE_USER_ERRORQUES URL, and the anonymous
        // subclass below overrides getParams to build the body.
        SaveErrorQuestionRequest request = new SaveErrorQuestionRequest(cwId, questions, context, url,
                new Response.Listener<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        Logger.info(">] 随堂考 上传错题数据 回调成功onResponse() url=", url);

                        Logger.info(">] 随堂考 上传错题数据 回调成功onResponse() ", "submitErrorQuestions()");
                        // Empties the caller's list on success, so a later call with the same list
                        // returns early at the empty check.
                        questions.clear();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.info(">] 随堂考 上传错题数据 回调失败onErrorResponse() url=", url);
                Logger.info(">] 随堂考 上传错题数据 回调失败onErrorResponse() error=", JsonUtils.toJson(error));

                // Failure only shows a toast and keeps the list, so a later call sends the same
                // questions again.
                ToastUtil.show(context.getApplicationContext(), "提交错题失败");
            }
        }, "submit_error") {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                token = AppSettings.getInstance().getToken();
                loginTime = AppSettings.getInstance().getLoginTime();
                String errorQuesInfoStr = "";
                // If the list was emptied before this runs, errorQuesInfo is sent as "[]" while
                // pkey is built from an empty string.
                if (questions.size() > 0) {
                    errorQuesInfoStr = array.toString();
                }
                Logger.debug("submitErrorQuestions", errorQuesInfoStr);
                // pkey order: answer JSON, user id, cwId, key, token.
                String pkey = EncryptUtils
                        .encrypt(errorQuesInfoStr + PageExtra.getUid() + cwId + personalKey + token);
                map.put("userID", PageExtra.getUid());
                map.put("platformSource", platformSource);
                map.put("version", appVersion);
                map.put("time", timestamp);
                map.put("ltime", loginTime);
                if (!StringUtils.isEmpty(errorQuesInfoStr)) {
                    map.put("errorQuesInfo", errorQuesInfoStr);
                } else
                    map.put("errorQuesInfo", "[]");

                map.put("cwID", cwId);
                map.put("pkey", pkey);
                Map<String, String> params = new HashMap<>();
                // All fields travel in a single paramValue parameter, encoded by ParamDecoder, not
                // as separate form fields.
                params.put("paramValue", ParamDecoder.encode(map));
                Logger.info(">] 随堂考 上传错题数据 参数 map", JsonUtils.toJson(params));
                return params;
            }
        };

        // Added to the application-wide Volley queue, which sends it in the background.
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
