/*
 * Supplies the player with the point tests of one video and sends the answers back. load fills
 * pointTests and pointTimes, from the local course store or, when that has none and the network is
 * up, from the server. setTests replaces both lists together, so the same index refers to the same
 * test in each. submit saves every answer record locally first, then posts the JSON built by
 * convertResults and marks the test done when the server replies with code 1. syncStudyAction and
 * requestTimeTrack report back through the caller's Handler with message codes 4099 and 4101.
 */
package com.obdera.jmlpalmtop.course.player.pointtest;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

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
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.player.service.BehaviorSyncer;
import com.obdera.jmlpalmtop.exam.data.ExamDbStore;
import com.obdera.jmlpalmtop.exam.entity.RecordResult;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 播放页的知识点测试：取出当前视频的测试（先查本地保存的，没有再向服务器要）按弹出时间排好，
 * 播放页每秒对照pointTimes决定何时弹出；做完后把作答结果提交到服务器。
 * 还负责听课轨迹：同步学习行为后（消息4099）取视频的听课轨迹（消息4101，obj为轨迹文本）。
 */
public class ResultSubmitter {

    /**
     * Used both as the log tag and as the tag passed with each request added to the queue.
     */
    private static final String TAG = "ResultSubmitter";
    /** 各测试的弹出时间（秒），与pointTests一一对应 */
    public ArrayList<Integer> pointTimes = new ArrayList<Integer>();
    /**
     * Sorted by pointTestStartTime in setTests and replaced as a whole rather than modified, so a
     * caller holding the old list keeps its old contents.
     */
    public ArrayList<PointTest> pointTests = new ArrayList<PointTest>();
    /** 大于0时不弹出测试，播放页每秒减一 */
    public int cooldown = 0;
    /** 测试开始时讲义所在的节，做完后回到这里 */
    public String divId;
    /** 在播放页上做题的界面（显示时popupShown为true） */
    public PointTestController resultView;
    private final Activity activity;
    private final String cwId;
    /**
     * Forwarded to resultView only inside setListener, so a resultView assigned later does not
     * receive it from here.
     */
    private PointTestListener listener;

    /**
     * cwId is written onto every test by setTests and sent as cwID on submit.
     */
    public ResultSubmitter(Activity activity, String cwId) {
        this.activity = activity;
        this.cwId = cwId;
    }

    public String getCwId() {
        return cwId;
    }

    public void setListener(PointTestListener listener) {
        this.listener = listener;
        if (resultView != null) {
            resultView.pageListener = listener;
        }
    }

    /**
     * 取视频的知识点测试：本地（下载时保存的）有就用，没有且联网时向服务器要
     */
    public void load(final String cwareId, final String videoId) {
        // Locally saved tests win over the server; a null or empty result falls through to the
        // network request.
        ArrayList<PointTest> saved = CourseDataDao.getPointTests(cwareId, videoId);
        if (saved != null && !saved.isEmpty()) {
            setTests(saved);
            return;
        }
        // Offline with nothing saved leaves the previous lists untouched, so no new test pops up.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            return;
        }
        Properties properties = BaseConfig.getInstance().getConfig();
        // The same time string goes into the pkey input and into the time parameter, so the two
        // agree.
        String time = TimeUtil.formatDate(new Date());
        String version = AppInfo.getVersionName(activity);
        Map<String, String> params = new HashMap<String, String>();
        params.put("cwareID", cwareId);
        // pkey is EncryptUtils.encrypt over the course ware ID, the literal "1", the version name,
        // the time, the PERSONAL_KEY3 config value and the user token, joined in that order; any
        // other order gives a different key.
        params.put("pkey", EncryptUtils.encrypt(cwareId + "1" + version + time
                + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        params.put("time", time);
        params.put("version", version);
        params.put("platformSource", "1");
        // A fresh random long per request, so two requests with otherwise equal parameters still
        // differ.
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppSettings.getInstance().getLtime());
        String url = StringUtils.buildUrl(properties.getProperty("courseapi")
                + "/mobile/qzexam/cware/getPointTestStartTime.shtm", params);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    JSONArray list = result.optJSONArray("pointTestTimeList");
                    // A code other than 1 or a missing list returns without calling setTests,
                    // leaving the current tests unchanged.
                    if (result.optInt("code") != 1 || list == null) {
                        return;
                    }
                    ArrayList<PointTest> tests = new ArrayList<PointTest>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        PointTest p = new PointTest();
                        p.setPointName(object.optString("pointName"));
                        p.setTestID(object.optString("testID"));
                        p.setPointOpenType(object.optString("pointOpenType"));
                        p.setPointTestStartTime(object.optInt("pointTestStartTime"));
                        p.setBackTime(object.optInt("backTime"));
                        p.setVideoID(StringUtils.formatId(object.optString("videoID")));
                        p.setCwareConfig(object.optString("cwareConfig"));
                        // Every test in the reply is saved, including those for other videos of
                        // the same course ware, so later loads of those videos can be served by
                        // the local lookup above.
                        CourseDataDao.savePointTest(cwareId, p);
                        if (p.getVideoID().equals(StringUtils.formatId(videoId))) {
                            tests.add(p);
                        }
                    }
                    // Runs even when no test matches this video, so a reply with no match clears
                    // the previous lists.
                    setTests(tests);
                } catch (Exception e) {
                    Logger.error(TAG, "知识点测试解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "知识点测试获取失败" + error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    private void setTests(ArrayList<PointTest> tests) {
        // Ascending by start time, e.g. start times 300, 60, 120 become 60, 120, 300; pointTimes
        // is then built in that order, so pointTimes.get(i) is the start time of
        // pointTests.get(i).
        Collections.sort(tests, new Comparator<PointTest>() {
            @Override
            public int compare(PointTest a, PointTest b) {
                return a.getPointTestStartTime() - b.getPointTestStartTime();
            }
        });
        ArrayList<Integer> times = new ArrayList<Integer>();
        for (PointTest test : tests) {
            // Overwrites any cwId already on the test with this submitter's one.
            test.setCwId(cwId);
            times.add(test.getPointTestStartTime());
        }
        // Both fields are reassigned only after the new lists are complete, rather than filled in
        // place.
        pointTests = tests;
        pointTimes = times;
    }

    /**
     * 上传未同步的学习行为，完成后给handler发4099（播放页接着取听课轨迹）
     */
    public void syncStudyAction(boolean newVideoRecord, final Handler handler) {
        // Only message 1 from the syncer is forwarded, as 4099. If the upload fails or is rejected
        // the syncer sends nothing, so 4099 does not arrive; with a null handler the sync still
        // runs but nothing is reported.
        new BehaviorSyncer(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && handler != null) {
                    handler.sendEmptyMessage(4099);
                }
            }
        }).syncStudyActions(newVideoRecord);
    }

    /**
     * 取视频的听课轨迹，取到后给handler发4101，obj为轨迹文本
     */
    public void requestTimeTrack(String cwareId, final String videoId, final Handler handler) {
        Properties properties = BaseConfig.getInstance().getConfig();
        String uid = PageExtra.getUid();
        String time = TimeUtil.formatDate(new Date());
        Map<String, String> params = new HashMap<String, String>();
        // Here the pkey input is the user ID, time, course ware ID, the PERSONAL_KEY3 value and
        // the token, an order different from load and submit.
        params.put("pkey", EncryptUtils.encrypt(uid + time + cwareId + properties.getProperty("PERSONAL_KEY3")
                + PageExtra.getToken()));
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", AppInfo.getVersionName(activity));
        params.put("cwareID", cwareId);
        params.put("userID", uid);
        params.put("ltime", AppSettings.getInstance().getLtime());
        params.put("random", String.valueOf(new Random().nextLong()));
        // The path comes from the GET_VIDEO_STUDY_INFO config entry rather than a fixed string.
        String url = StringUtils.buildUrl(properties.getProperty("courseapi")
                + properties.getProperty("GET_VIDEO_STUDY_INFO"), params);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray history = json.optJSONArray("history");
                    if (json.optInt("code") != 1 || history == null) {
                        return;
                    }
                    for (int i = 0; i < history.length(); i++) {
                        JSONObject item = history.getJSONObject(i);
                        // Compares videoId as given, without formatId, and sends one 4101 message
                        // per matching history entry, so several matching entries give several
                        // messages.
                        if (item.optString("videoID").equals(videoId) && handler != null) {
                            Message msg = handler.obtainMessage(4101, item.optString("timebaseTrack"));
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "听课轨迹解析失败" + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "听课轨迹获取失败" + error);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 提交一次知识点测试的作答：答题记录存到本地，结果提交到服务器，服务器收下后该测试标为已做
     *
     * @param test    测试
     * @param results 作答结果（convertResults的JSON）
     * @param records 每道题的答题记录
     * @param items   题目，以题目ID为键
     */
    public void submit(final PointTest test, String results, ArrayList<RecordResult> records,
                       HashMap<String, QuestionItem> items) {
        // Records are saved before the results and network checks, so they are kept even when
        // nothing is sent.
        for (RecordResult record : records) {
            ExamDbStore.saveRecordResult(record, null, null, test.getTestID(), null);
        }
        // A null results string, which convertResults returns for no answers, ends here without a
        // request, and the test stays not done.
        if (results == null || !NetworkUtil.isNetworkAvailable(activity)) {
            return;
        }
        Properties properties = BaseConfig.getInstance().getConfig();
        String time = TimeUtil.formatDate(new Date());
        String version = AppInfo.getVersionName(activity);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("cwID", cwId);
        params.put("testID", test.getTestID());
        // Point open type and site course ID go through StringUtils.normalize before sending.
        params.put("pointOpenType", StringUtils.normalize(test.getPointOpenType()));
        params.put("siteCourseID", StringUtils.normalize(test.getSiteCourseId()));
        params.put("questionsInfo", results);
        // This pkey starts with the test ID instead of the course ware ID and is otherwise built
        // in the same order as in load.
        params.put("pkey", EncryptUtils.encrypt(test.getTestID() + "1" + version + time
                + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        params.put("time", time);
        params.put("version", version);
        params.put("platformSource", "1");
        params.put("random", String.valueOf(new Random().nextLong()));
        params.put("ltime", AppSettings.getInstance().getLoginTime());
        // A POST whose form fields come from getParams below; the map is final so the anonymous
        // subclass can return it.
        StringRequest request = new StringRequest(Request.Method.POST, properties.getProperty("courseapi")
                + "/mobile/qzexam/record/savePointTestQzResult.shtm", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(TAG, "提交知识点测试" + response);
                try {
                    if (new JSONObject(response).optInt("code") == 1) {
                        // Only a reply code of 1 marks the test done; a failed or rejected
                        // submission leaves done false.
                        test.setDone(true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.error(TAG, "提交知识点测试失败" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, TAG);
    }

    /**
     * 作答结果转成服务器要的JSON：{"questions":[{questionID,userAnswer,rightAnswer,userScore,score,splitScore,quesType}]}，
     * 没有作答时为null
     */
    public static String convertResults(ArrayList<QuestionResult> results) {
        // Null or empty input gives null, which submit treats as nothing to send.
        if (results == null || results.isEmpty()) {
            return null;
        }
        try {
            JSONArray answers = new JSONArray();
            for (QuestionResult result : results) {
                JSONObject answer = new JSONObject();
                answer.put("questionID", result.getQuestionId());
                answer.put("userAnswer", result.getUserAnswer());
                answer.put("rightAnswer", result.getAnswer());
                answer.put("userScore", result.getScore());
                answer.put("score", result.getFullScore());
                answer.put("splitScore", result.getPartScore());
                answer.put("quesType", result.getType());
                answers.put(answer);
            }
            JSONObject json = new JSONObject();
            json.put("questions", answers);
            return json.toString();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
            return null;
        }
    }
}
