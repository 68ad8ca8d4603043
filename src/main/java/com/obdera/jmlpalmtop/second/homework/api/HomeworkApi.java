/*
 * Builds signed GET requests for teacher homework operations on the question-bank server and
 * exposes each one as an Observable. Each public method starts from params, which adds userID, the
 * current time and the pkey signature, then adds its own fields and hands them to get with a
 * config key for the path. get resolves the full URL at once, but the HTTP call runs only on
 * subscription, on the subscribing thread, through the shared OkHttp client. Failures arrive
 * through onError.
 */
package com.obdera.jmlpalmtop.second.homework.api;

import com.google.gson.Gson;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.second.api.BaseBean;
import com.obdera.jmlpalmtop.second.module.ChangeQuestionResultBean;
import com.obdera.jmlpalmtop.second.module.HomeworkQuestionsBean;
import com.obdera.lib.http.HttpClientManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 老师编辑作业题目的接口（题库服务器 examapi 下）：取一份作业的题目、换一道题、保存换过的题。
 * 每个请求在订阅时发出（GET，带 userID、time 与签名 pkey），应答按 JSON 解析成对应的 bean。
 */
public class HomeworkApi {

    /**
     * One client for all calls, taken from the app-wide HttpClientManager.
     */
    private static final OkHttpClient CLIENT = HttpClientManager.getInstance().getClient();

    /** 一份作业的题目（flag "1" 为编辑用：带显示顺序和题型汇总） */
    public Observable<HomeworkQuestionsBean> getHomeworkQuestions(String userId, String paperId, String cwareId,
                                                                  String workId, String classId, String subjectId,
                                                                  String flag, String userWorkId) {
        Map<String, String> params = params(userId);
        params.put("paperID", paperId);
        params.put("cwareID", cwareId);
        params.put("workID", workId);
        params.put("classID", classId);
        params.put("subjectID", subjectId);
        params.put("flag", flag);
        params.put("userWorkID", userWorkId);
        return get("HOMEWORK_EDIT_QUESTIONS", params, HomeworkQuestionsBean.class);
    }

    /** 把第 position 道题换成同一题型的另一道 */
    public Observable<ChangeQuestionResultBean> changeQuestion(String userId, String workId, String userWorkId,
                                                               String questionId, String questionType,
                                                               String totalMinute, String position) {
        Map<String, String> params = params(userId);
        params.put("workID", workId);
        params.put("userWorkID", userWorkId);
        params.put("questionID", questionId);
        params.put("quesType", questionType);
        params.put("totalMinute", totalMinute);
        // Minutes and position are sent as strings, exactly as given.
        params.put("position", position);
        return get("HOMEWORK_CHANGE_QUESTION", params, ChangeQuestionResultBean.class);
    }

    /** 保存换过的题目 */
    public Observable<BaseBean> saveQuestions(String userId, String workId, String userWorkId) {
        Map<String, String> params = params(userId);
        params.put("workID", workId);
        params.put("userWorkID", userWorkId);
        return get("HOMEWORK_SAVE_QUESTIONS", params, BaseBean.class);
    }

    /** 保存各题分数：questionIds 与 scores 逗号分隔、一一对应；createType 1 为自动判分 */
    public Observable<BaseBean> saveScores(String userId, String workId, String userWorkId, String questionIds,
                                           String scores, String createType) {
        Map<String, String> params = params(userId);
        params.put("workID", workId);
        params.put("userWorkID", userWorkId);
        params.put("questionIDs", questionIds);
        params.put("scores", scores);
        params.put("createType", createType);
        return get("HOMEWORK_SAVE_SCORES", params, BaseBean.class);
    }

    /** 删除一份作业（已有学生提交的不能删） */
    public Observable<BaseBean> deleteWork(String userId, String workId, String paperId) {
        Map<String, String> params = params(userId);
        params.put("workID", workId);
        params.put("paperID", paperId);
        return get("TEACHER_HOMEWORK_DELETE", params, BaseBean.class);
    }

    /** 复制一份作业到它的班级，workName 为空时服务器起名 */
    public Observable<BaseBean> copyWork(String userId, String workId, String paperId, String workName) {
        Map<String, String> params = params(userId);
        params.put("workID", workId);
        params.put("paperID", paperId);
        params.put("workName", workName);
        return get("TEACHER_HOMEWORK_COPY_WORK", params, BaseBean.class);
    }

    /** 发布作业：给选中的班级（classIds 如 "301,302,"），带发布与截止时间 */
    public Observable<BaseBean> publishWork(String userId, String workId, String paperId, String classIds,
                                            String openDate, String closeDate, String workName) {
        Map<String, String> params = params(userId);
        params.put("workID", workId);
        params.put("paperID", paperId);
        params.put("classIDStr", classIds);
        params.put("startTime", openDate);
        params.put("endTime", closeDate);
        params.put("workName", workName);
        return get("TEACHER_HOMEWORK_PUBLISH", params, BaseBean.class);
    }

    /** userID、time 与签名 pkey（userID + time + key3 + token 的摘要） */
    private static Map<String, String> params(String userId) {
        // Time and signature are computed when the request method is called, not at subscription,
        // so an Observable subscribed later still sends the earlier time.
        String time = TimeUtil.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("time", time);
        // The signature joins, with no separator and in this order, userId, the formatted time,
        // the PERSONAL_KEY3 config property and the current page token; changing the order or any
        // piece changes pkey.
        params.put("pkey", EncryptUtils.encrypt(userId + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        return params;
    }

    private static <T> Observable<T> get(String urlKey, Map<String, String> params, final Class<T> type) {
        Properties p = BaseConfig.getInstance().getConfig();
        // The full URL is the examapi base plus the path stored under urlKey, with params added by
        // StringUtils.buildUrl.
        final String url = StringUtils.buildUrl(p.getProperty("examapi") + p.getProperty(urlKey), params);
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // execute() blocks, so the call runs synchronously on the subscribing thread, and
                // its network errors reach onError.
                Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 500", so only
                    // successful replies are parsed.
                    if (!response.isSuccessful()) {
                        throw new java.io.IOException("HTTP " + response.code());
                    }
                    // A new Gson per call; the body is read fully into a string before parsing.
                    return new Gson().fromJson(response.body().string(), type);
                } finally {
                    // The response is closed in every case, including failed parses, so the
                    // connection is released.
                    response.close();
                }
            }
        });
    }
}
