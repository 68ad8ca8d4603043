/*
 * Fetches the teacher's courses once, caches them, and reports a chosen course with up to two
 * class IDs to the view; afterwards it loads paper pages and deletes papers on demand. The chosen
 * course is the one whose ID equals ModelApplication.channelCode, falling back to the first
 * course. All requests carry one tag, which destroy uses to cancel them, and every outcome reaches
 * the view as a View2 callback.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的考试：取教师的课程与班级，再按课程、班级、筛选分页取试卷
 */
public class ExamTeaPresenter implements ExamTeaContract.Presenter {

    private final ExamTeaContract.View2 view;
    private final ExamApiClient api;
    /** 本页请求的 tag：退出时按它取消 */
    private static final String TAG = "ExamTeaPresenter";
    /**
     * Null until the first successful course reply; once set, start answers from it without a
     * request.
     */
    private ArrayList<GsonCourse.CourseListEntity> courseList;

    public ExamTeaPresenter(ExamTeaContract.View2 view, Context context) {
        this.view = view;
        this.api = new ExamApiClient(context);
    }

    @Override
    public void start() {
        // A repeated start, for example after the view is recreated, reuses the cached list and
        // skips the network.
        if (courseList != null) {
            notifyCourses();
            return;
        }
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(api.getTeacherExamCoursesUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                if (!"1".equals(o.get("code").getAsString())) {
                    view.onLoadFailed(o.has("msg") ? o.get("msg").getAsString() : "获取课程失败");
                    return;
                }
                courseList = new Gson().fromJson(response, GsonCourse.class).getCourseList();
                // A null or empty course list is reported as a failure and the view gets no
                // course.
                if (courseList == null || courseList.isEmpty()) {
                    view.onLoadFailed("当前没有课程数据");
                    return;
                }
                notifyCourses();
            }
        }, errorListener), TAG);
    }

    /** 选中的课程（没有选过时为第一门）交给页面 */
    private void notifyCourses() {
        // Looks up by the shared channelCode, so a course picked elsewhere in the app stays
        // selected here.
        GsonCourse.CourseListEntity course = getCourse(com.obdera.jmlpalmtop.phone.ui.ModelApplication.channelCode);
        if (course == null) {
            // With no match, e.g. channelCode null or not in the list, the first course is used.
            course = courseList.get(0);
        }
        List<GsonCourse.CourseListEntity.ClassListEntity> classes = course.getClassList();
        // Missing classes yield "", e.g. a course with one class gives class1 its ID and class2
        // "".
        String class1 = classes != null && classes.size() > 0 ? classes.get(0).getClassID() : "";
        String class2 = classes != null && classes.size() > 1 ? classes.get(1).getClassID() : "";
        view.onGetCoursesAndClassesSuccess(course.getCourseID(), class1, course.getCourseName(), class2,
                course.getCwID(), course.getCwareID());
    }

    @Override
    public ArrayList<GsonCourse.CourseListEntity> getCourseList() {
        return courseList;
    }

    @Override
    public GsonCourse.CourseListEntity getCourse(String courseId) {
        // Linear scan by courseID; a null ID or an unloaded list returns null, and with duplicate
        // IDs the first match wins.
        if (courseList != null && courseId != null) {
            for (GsonCourse.CourseListEntity course : courseList) {
                if (courseId.equals(course.getCourseID())) {
                    return course;
                }
            }
        }
        return null;
    }

    @Override
    public void loadExams(String classId, String startIndex, String endIndex, String filter, String courseId) {
        // Arguments are forwarded in the order the API client takes, which differs from this
        // method's own parameter order.
        String url = api.getTeacherExamListUrl(courseId, classId, filter, startIndex, endIndex);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                if (!"1".equals(o.get("code").getAsString())) {
                    view.onLoadFailed(o.has("msg") ? o.get("msg").getAsString() : "获取考试失败");
                    return;
                }
                List<ExamTeaObj> exams = new Gson().fromJson(o.get("paperList"),
                        new TypeToken<List<ExamTeaObj>>() {
                        }.getType());
                // resultCnt is handed over as a string alongside the page of papers.
                view.onExamListLoaded(exams, o.get("resultCnt").getAsString());
            }
        }, errorListener), TAG);
    }

    @Override
    public void deletePaper(int paperId) {
        // The int ID becomes a string by concatenation, e.g. 42 gives "42".
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(api.getTeacherPaperDeleteUrl(paperId + ""), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                if ("1".equals(o.get("code").getAsString())) {
                    view.onPaperDeleted();
                } else {
                    // A non-"1" code passes the server msg to onLoadFailed, the same callback that
                    // load errors use.
                    view.onLoadFailed(o.get("msg").getAsString());
                }
            }
        }, errorListener), TAG);
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // One message for every network failure of any request in this presenter.
            view.onLoadFailed("获取数据失败");
        }
    };

    @Override
    public void destroy() {
        // Cancels every pending request queued under TAG.
        BaseApplication.getInstance().cancelPendingRequests(TAG);
    }
}
