/*
 * Keeps a per-user action queue as a JSON array string in the action_recorder SharedPreferences,
 * keyed by uid. record appends to it. upload posts a snapshot and, on success, trims exactly the
 * posted count from the front, so entries added during the request survive. Every
 * read-modify-write of the queue holds the lock on ActionRecorder.class, which all instances
 * share. load is separate: it replaces the stored lesson schedule with today's lessons and closes
 * the loading dialog when its request ends.
 */
package com.obdera.jmlpalmtop.phone.sence.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.ts.bean.TeaGoLessonListBean;
import com.obdera.simplelib.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为记录：record 把一次行为（如 "start"）连同所在页面和时间记入当前用户的本地队列，
 * upload 把队列提交到服务器（ACTION_RECORD），服务器确认后从队列中去掉已提交的条目。
 * load 取当前用户今天的课（GO_LESSON_SCHEDULE）存入场景库（课表），供首页的上课场景用；request 记下行为后同样加载。
 */
public class ActionRecorder {

    private static final String TAG = "ActionRecorder";
    private static final String PREFS_NAME = "action_recorder";

    private final Context context;

    public ActionRecorder(Context context) {
        this.context = context;
    }

    public void record(String action) {
        String uid = PageExtra.getUid();
        JSONObject item = new JSONObject();
        try {
            item.put("action", action);
            // page is the simple class name of the context this recorder was built with, so an
            // activity's name or the application class's name.
            item.put("page", context.getClass().getSimpleName());
            item.put("time", TimeUtil.format(new Date()));
        } catch (JSONException e) {
            return;
        }
        // The shared class lock makes read, append and write one step, so two recorders cannot
        // lose each other's entries. apply updates the in-memory copy at once, so the next read
        // sees the new entry.
        synchronized (ActionRecorder.class) {
            JSONArray queue = readQueue(uid);
            queue.put(item);
            prefs().edit().putString(uid, queue.toString()).apply();
        }
    }

    /**
     * recordEvent and setAction both just delegate to record.
     */
    public void recordEvent(String action) {
        record(action);
    }

    public void setAction(String action) {
        record(action);
    }

    /**
     * 提交当前用户的未提交记录；未登录、没有网络或队列为空时不提交
     */
    public void upload() {
        // uid is captured once, so the later trim hits the same user's queue even if the login
        // changes while the request is out.
        final String uid = PageExtra.getUid();
        final JSONArray queue;
        // Reading under the lock gives a consistent snapshot, and its length is the count trimmed
        // after success.
        synchronized (ActionRecorder.class) {
            queue = readQueue(uid);
        }
        if (TextUtils.isEmpty(uid) || queue.length() == 0 || !NetworkUtil.isConnected(context)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("sid", PageExtra.getSid());
        params.put("actions", queue.toString());
        CourseApi.send(Request.Method.POST, "ACTION_RECORD", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Only code "1" counts as accepted. Any other reply, a parse failure
                            // or a network error keeps the queue for a later upload.
                            if ("1".equals(new JSONObject(response).optString("code"))) {
                                // Example: 3 entries are posted and 2 are recorded meanwhile; the
                                // queue now has 5, and the first 3 are removed, leaving the 2 new
                                // ones.
                                removeUploaded(uid, queue.length());
                            }
                        } catch (JSONException e) {
                            Logger.error(TAG, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "upload failed: " + error);
                    }
                });
    }

    /**
     * submit, commit and flush are all aliases of upload; InitTaskD calls flush.
     */
    public void submit() {
        upload();
    }

    public void commit() {
        upload();
    }

    public void flush() {
        upload();
    }

    public void request(String action) {
        record(action);
        // load runs whatever record did; record returns early only on a JSON error.
        load();
    }

    /**
     * 今天的课替换场景库里的课表（起止时间存为 "yyyy-MM-dd HH:mm"），各课的备课 id 记在设置里；
     * 结束时关掉调用方显示的加载框
     */
    public void load() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", PageExtra.getUid());
        params.put("classID", PageExtra.getClassId());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("courseID", "");
        params.put("lessonDate", DateUtils.formatDay(new Date()));
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        CourseApi.send(Request.Method.GET, "GO_LESSON_SCHEDULE", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed first in both listeners, so it closes even when
                        // parsing fails or the reply is rejected.
                        LoadingDialogUtil.dismiss(context);
                        TeaGoLessonListBean bean;
                        try {
                            // Gson reports malformed JSON with an unchecked exception, caught
                            // here, and the stored schedule is then left as it was.
                            bean = new Gson().fromJson(response, TeaGoLessonListBean.class);
                        } catch (RuntimeException e) {
                            Logger.error(TAG, e.toString());
                            return;
                        }
                        // A code other than "1" or a missing list also leaves the old schedule
                        // untouched.
                        if (bean == null || !"1".equals(bean.code) || bean.classScheduleInfoList == null) {
                            return;
                        }
                        // The old type-0 rows are deleted only after a valid reply. An empty
                        // lesson list therefore clears the schedule, while a failed request keeps
                        // it.
                        SenceDataOps.deleteByType(context, 0);
                        for (TeaGoLessonListBean.ClassScheduleInfo lesson : bean.classScheduleInfoList) {
                            SyllabusInfo info = new SyllabusInfo();
                            info.setSyllabusID(lesson.lessonID);
                            info.setCourse(lesson.schoolCourseName);
                            info.setLessonDate(lesson.lessonDate);
                            // Start and end become lessonDate, a space, then the time; a startTime
                            // of "08:00" is appended after the day.
                            info.setStartTime(lesson.lessonDate + " " + lesson.startTime);
                            info.setEndTime(lesson.lessonDate + " " + lesson.endTime);
                            info.setTeacher(lesson.teachName);
                            info.setRoomName(lesson.roomName);
                            info.setCourseID(lesson.courseID);
                            SenceDataOps.notifyChange(context, info, 0);
                            // Each lesson's prepareID is stored in AppSettings under its lessonID.
                            AppSettings.getInstance().setPrepareId(lesson.lessonID, lesson.prepareID);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialogUtil.dismiss(context);
                        Logger.error(TAG, "load failed: " + error);
                    }
                });
    }

    /** 去掉队首已提交的 count 条，提交期间新记下的保留 */
    private void removeUploaded(String uid, int count) {
        synchronized (ActionRecorder.class) {
            JSONArray queue = readQueue(uid);
            JSONArray rest = new JSONArray();
            // Starting at count skips the uploaded head; if the queue has shrunk below count, the
            // result is empty.
            for (int i = count; i < queue.length(); i++) {
                rest.put(queue.opt(i));
            }
            prefs().edit().putString(uid, rest.toString()).apply();
        }
    }

    private JSONArray readQueue(String uid) {
        try {
            // A missing key yields "[]", an empty queue. Unreadable stored text also gives an
            // empty queue, which the next write replaces.
            return new JSONArray(prefs().getString(uid, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private SharedPreferences prefs() {
        // Going through the application context means every instance uses the same preferences
        // file, whatever context it was given.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
