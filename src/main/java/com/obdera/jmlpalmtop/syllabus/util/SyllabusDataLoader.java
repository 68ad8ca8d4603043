/*
 * Sends two signed GET requests through the application's Volley queue and turns the answers into
 * events. signedParams builds the shared parameters and signature, and send turns a config key
 * into the URL and attaches the error path. Each load method's listener parses the response,
 * writes it to local storage and posts the result on EventBus under the caller's tag. Subscribers
 * for that tag receive a SyllabusTermInfo or a ClassInfo; nothing is returned directly.
 */
package com.obdera.jmlpalmtop.syllabus.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.util.SignUtil;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.entity.ClassInfo;
import com.obdera.jmlpalmtop.syllabus.entity.CourseTime;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.jmlpalmtop.syllabus.entity.SyllabusTermInfo;
import com.obdera.lib.core.util.AppUtil;
import com.obdera.simplelib.cache.CacheUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 课表数据的请求：学期信息（周、作息时间）和课程及其班级。结果按调用方给的 tag 用 EventBus 发出，
 * 同时存入本地（周和作息时间存数据库，课程列表按 uid 缓存）。
 */
public class SyllabusDataLoader {

    /**
     * 学期信息：成功时发出 SyllabusTermInfo（周从学期开始的那个周日算起，每周周日到周六）
     */
    public static void loadTermInfo(final String uid, String schoolId, String classId, final String tag) {
        // Here the signed text starts with schoolId + classId, while loadCourseAndClass uses
        // schoolId + uid.
        Map<String, String> params = signedParams(schoolId + classId, schoolId, classId);
        send("SYLLABUS_TERM_INFO", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than 1 ends handling without an event, and the stored weeks
                    // and times are not touched.
                    if (json.optInt("code") != 1) {
                        return;
                    }
                    SyllabusTermInfo info = new SyllabusTermInfo();
                    info.setSchoolTermStartTime(json.optString("schoolTermStartTime"));
                    info.setSchoolTermEndTime(json.optString("schoolTermEndTime"));
                    ArrayList<CourseWeek> weeks = new ArrayList<CourseWeek>();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar start = Calendar.getInstance();
                    start.setTime(format.parse(info.getSchoolTermStartTime()));
                    // Moves back to the Sunday of the term-start week, so week 1 can begin before
                    // the term date itself.
                    start.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                    // Old weeks for this uid are deleted only after the start date has parsed; a
                    // parse failure leaves them in place and posts nothing.
                    SyllabusDao.deleteCourseWeeks(uid);
                    // A missing weekCount reads as 0 and gives an empty week list.
                    for (int i = 0; i < json.optInt("weekCount"); i++) {
                        CourseWeek week = new CourseWeek();
                        week.setWeekName("第" + (i + 1) + "周");
                        week.setStartTime(format.format(start.getTime()));
                        // Six days on gives the Saturday end and one more gives the next Sunday:
                        // with weekCount 2, week 1 runs Sunday to Saturday and week 2 the
                        // following Sunday to Saturday.
                        start.add(Calendar.DATE, 6);
                        week.setEndTime(format.format(start.getTime()));
                        start.add(Calendar.DATE, 1);
                        weeks.add(week);
                        SyllabusDao.saveCourseWeek(uid, week, i);
                    }
                    info.setCourseWeeks(weeks);
                    ArrayList<CourseTime> times = new ArrayList<CourseTime>();
                    JSONArray timeArray = json.optJSONArray("lessonTimeList");
                    // Times are cleared for this uid even when lessonTimeList is missing, which
                    // then leaves none stored.
                    SyllabusDao.deleteCourseTimes(uid);
                    for (int i = 0; timeArray != null && i < timeArray.length(); i++) {
                        // getJSONObject throws on a non-object element; the catch below then stops
                        // processing, so the rows saved so far stay and no event is posted.
                        JSONObject obj = timeArray.getJSONObject(i);
                        CourseTime time = new CourseTime();
                        time.setLessonID(obj.optString("lessonID"));
                        time.setLessonNo(obj.optString("lessonNo"));
                        time.setStartTime(obj.optString("startTime"));
                        time.setEndTime(obj.optString("endTime"));
                        times.add(time);
                        SyllabusDao.saveCourseTime(uid, time);
                    }
                    info.setCourseTimes(times);
                    EventBus.getDefault().post(info, tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null, tag);
    }

    /**
     * 课程及其班级：发出 ClassInfo（code 为服务器的 code），成功时按 uid 缓存返回的文本
     */
    public static void loadCourseAndClass(String uid, String schoolId, String classId, boolean isTeacher,
                                          final String tag) {
        // Signs schoolId + uid and adds userID, plus isTeacher as "1" or "0".
        Map<String, String> params = signedParams(schoolId + uid, schoolId, classId);
        params.put("userID", uid);
        params.put("isTeacher", isTeacher ? "1" : "0");
        final String cacheKey = uid;
        send("SYLLABUS_COURSE_CLASS", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Created before parsing, so an event is posted even when the response isn't valid
                // JSON; in that case code is 0 and courseList is null.
                ClassInfo info = new ClassInfo();
                try {
                    JSONObject json = new JSONObject(response);
                    info.setCode(json.optInt("code"));
                    info.setCourseList(CourseJsonParser.parseCourses(json));
                    // Only a code-1 response is cached, as the raw text under the uid key.
                    if (info.getCode() == 1) {
                        CacheUtil.saveCache(cacheKey, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(info, tag);
            }
        }, new ClassInfo(), tag);
    }

    private static Map<String, String> signedParams(String signed, String schoolId, String classId) {
        // The same time and version strings go into both the signed text and the parameters.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String version = AppUtil.getVersionName(BaseApplication.getInstance());
        Map<String, String> params = new HashMap<String, String>();
        // The signed text is the caller's prefix, then "1" (the platformSource value), the app
        // version, the token and the time, in that order.
        params.put("pkey", SignUtil.sign(signed + "1" + version + PageExtra.getToken() + time));
        params.put("time", time);
        params.put("platformSource", "1");
        params.put("version", version);
        params.put("schoolID", schoolId);
        params.put("classID", classId);
        params.put("ltime", PageExtra.getLongTime());
        // A new Random per call puts a different random value into each request.
        params.put("random", String.valueOf(new Random().nextLong()));
        return params;
    }

    /**
     * errorEvent: posted under tag when the request fails (null: nothing is posted)
     */
    private static void send(String key, Map<String, String> params, Response.Listener<String> listener,
                             final Object errorEvent, final String tag) {
        // The base address and the per-request path both come from config properties, courseapi
        // plus the entry named by key, and buildUrl adds params.
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty(key), params);
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (errorEvent != null) {
                    EventBus.getDefault().post(errorEvent, tag);
                }
            }
        });
        // A 10-second timeout with no retries and a backoff multiplier of 1.0, so a slow answer
        // fails once and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        BaseApplication.getInstance().addToRequestQueue(request);
    }
}
