/*
 * Loads a student's exam list for the current courseware ID and, on the first successful load,
 * picks a course and writes its IDs into ModelApplication. startExam fetches the server time
 * first, then hands it to the view together with the paper. Every request is queued under one tag
 * so destroy can cancel them together, and replies and failures reach the view only through its
 * callbacks.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdera.jmlpalmtop.exam.entity.ExamStuObj;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的考试（学生）：按选中的课程（ModelApplication.deviceId 为其 cwID）分页取考试，开考前取服务器时间
 */
public class ExamStuPresenterImpl implements ExamStuContract.ExamStuPresenter {

    private final ExamStuContract.ExamStuView view;
    private final ExamApiClient api;
    /** 本页请求的 tag：退出时按它取消 */
    private static final String TAG = "ExamStuPresenter";
    /**
     * Null until the first successful list reply; that null is how the first load is detected.
     */
    private ArrayList<GsonCourse.CourseListEntity> courses;

    public ExamStuPresenterImpl(ExamStuContract.ExamStuView view, Context context) {
        this.view = view;
        this.api = new ExamApiClient(context);
    }

    @Override
    public void loadExamList(String startIndex, String endIndex) {
        // ModelApplication.deviceId wins when non-empty; otherwise the ID the view was opened with
        // is used, and a null from either path becomes "" in the URL.
        String cwId = TextUtils.isEmpty(ModelApplication.deviceId) ? view.getOutCwId() : ModelApplication.deviceId;
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(api.getStudentExamListUrl(cwId == null ? "" : cwId, startIndex, endIndex),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                        // Any code other than "1" ends here with the server's msg, or a fixed text
                        // when msg is absent.
                        if (!"1".equals(o.get("code").getAsString())) {
                            view.onMessage(o.has("msg") ? o.get("msg").getAsString() : "获取考试失败");
                            return;
                        }
                        // Captured before courses is overwritten, so course selection below runs
                        // only on the first successful reply even though courses is replaced every
                        // time.
                        boolean firstLoad = courses == null;
                        // The same body is read twice: as GsonCourse for the course list and
                        // through the parsed JsonObject for the exams.
                        courses = new Gson().fromJson(response, GsonCourse.class).getCourseList();
                        List<ExamStuObj> exams = new Gson().fromJson(o.get("paperList"),
                                new TypeToken<List<ExamStuObj>>() {
                                }.getType());
                        // inProgressNum and finishedNum are read as strings and passed on
                        // unchanged.
                        view.onExamListLoaded(exams, o.get("inProgressNum").getAsString(),
                                o.get("finishedNum").getAsString());
                        // 第一次取到课程时选中一门：从课件进入的那门，否则第一门
                        if (firstLoad && courses != null && !courses.isEmpty()) {
                            // Starts from the first course; the loop overrides it with a course
                            // whose cwID equals the view's outer ID, and with several matches the
                            // last one wins.
                            GsonCourse.CourseListEntity course = courses.get(0);
                            for (GsonCourse.CourseListEntity c : courses) {
                                if (c.getCwID() != null && c.getCwID().equals(view.getOutCwId())) {
                                    course = c;
                                }
                            }
                            // Written to shared static fields, so later calls to loadExamList use
                            // this course's cwID as deviceId.
                            ModelApplication.deviceToken = course.getCwareID();
                            ModelApplication.deviceId = course.getCwID();
                            // Called after onExamListLoaded, so the view already holds the list
                            // when it learns the course.
                            view.onCourseChanged(course.getCourseID(), course.getCourseName());
                        }
                    }
                }, errorListener), TAG);
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourses() {
        return courses;
    }

    @Override
    public void startExam(final Paper paper, final boolean iscache, final String endTime) {
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(api.getServerTimeUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                if (!"1".equals(o.get("code").getAsString())) {
                    view.onMessage(o.has("msg") ? o.get("msg").getAsString() : "获取服务器时间失败");
                    return;
                }
                // serviceTime is read as a long; paper, iscache and endTime are passed through
                // untouched from the startExam call.
                view.onStartExam(o.get("serviceTime").getAsLong(), paper, iscache, endTime);
            }
        }, errorListener), TAG);
    }

    /**
     * Shared by both requests, so any network failure gives the same message.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            view.onMessage("获取数据失败，请检查网络");
        }
    };

    @Override
    public void destroy() {
        // Cancels every pending request queued under TAG.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }
}
