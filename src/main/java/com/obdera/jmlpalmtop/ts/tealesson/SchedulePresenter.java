/*
 * Sends the two requests behind the lesson page and reports each outcome to a ScheduleView. The
 * course list is passed on as raw JSON, while the day's schedule is parsed with Gson and checked
 * before it is delivered. Both requests take the user, school, class and role from PageExtra. The
 * presenter has no fields, so one instance can serve repeated calls.
 */
package com.obdera.jmlpalmtop.ts.tealesson;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.golessons.util.HttpRequest;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.ts.bean.TeaGoLessonListBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 上课页的数据：当前用户的课程列表（课程下拉），某天（某门课）的上课列表
 */
public class SchedulePresenter {

    public interface ScheduleView {
        /** 课程列表的 JSON；失败时 json 为 null，errMsg 为原因 */
        void onLessonListResult(String json, String errMsg);

        void onScheduleLoaded(TeaGoLessonListBean scheduleList);

        void onScheduleError(String errMsg);
    }

    /** 老师的课程（带班级），学生的课程 */
    public void loadLessonList(final ScheduleView view) {
        Map<String, String> params = new HashMap<String, String>();
        // Role is sent as "1" for a teacher and "0" otherwise; fetchSchedule uses the same
        // mapping.
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        params.put("sid", PageExtra.getSid());
        params.put("uid", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("classID", PageExtra.getClassId());
        AppInfo.getInstance().post(ApiUrls.LESSON_LIST, params, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Success passes the body unchecked with a null errMsg, so a server-side error
                // code reaches the view inside the JSON.
                view.onLessonListResult(response, null);
            }

            @Override
            public void onError(String error) {
                view.onLessonListResult(null, "课程获取失败");
            }
        });
    }

    /** date 为 yyyy-MM-dd；courseId 为空时是当天的全部课 */
    public void fetchSchedule(final ScheduleView view, String courseId, String date) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("classID", PageExtra.getClassId());
        params.put("courseID", courseId == null ? "" : courseId);
        params.put("lessonDate", date);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("role", PageExtra.isTeacher() ? "1" : "0");
        // Unlike loadLessonList, the parameters are built into the URL and sent through
        // HttpRequest rather than AppInfo.
        String url = StringUtils.buildUrl(CourseApi.url("GO_LESSON_SCHEDULE"), params);
        HttpRequest.request(url, new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                TeaGoLessonListBean bean = null;
                try {
                    bean = new Gson().fromJson(response, TeaGoLessonListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bean != null && "1".equals(bean.code)) {
                    view.onScheduleLoaded(bean);
                } else {
                    // The server's msg is used when present; otherwise, as with a non-"1" code and
                    // no msg, the fixed text is shown.
                    view.onScheduleError(bean == null || TextUtils.isEmpty(bean.msg) ? "上课信息获取失败！" : bean.msg);
                }
            }

            @Override
            public void onFailure() {
                view.onScheduleError("上课信息获取失败！");
            }
        }, new DefaultRetryPolicy(10000, 0, 1.0f));
    }
}
