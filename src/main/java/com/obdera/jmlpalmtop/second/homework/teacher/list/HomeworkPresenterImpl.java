/*
 * Fetches the teacher's courses and the homework for a chosen course and class, and sends delete,
 * copy and publish requests, reporting each outcome to the view. The first loadHomeworkList call
 * only fetches courses and selects the first course and its first class through
 * view.showSelection; only a later call, made once courses are loaded, requests the homework
 * itself. Every request takes its signed user fields from commonParams and goes through the two
 * get helpers. These queue a Volley string request and call the Result only when the JSON code
 * reads "1"; otherwise they show the server msg or a network error.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.common.net.ApiUrls;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.jmlpalmtop.second.module.ClassListForCopyBean;
import com.obdera.jmlpalmtop.second.module.TeacherHomeworkListBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * desc: 老师布置的作业：先取老师的课程与班级（没有选过时选第一门课程的第一个班），再按课程、班级取各章节的作业；
 * 删除、发布、复制作业。请求都在题库服务器（examapi）下，返回 code 为 "1" 时成功，否则显示 msg。
 */
public class HomeworkPresenterImpl implements HomeworkListContract.HomeworkListPresenter {

    /** config.properties 里的路径键（在 examapi 下） */
    private static final String TEACHER_HOMEWORK_LIST = "TEACHER_HOMEWORK_LIST";
    private static final String TEACHER_HOMEWORK_DELETE = "TEACHER_HOMEWORK_DELETE";
    private static final String TEACHER_HOMEWORK_COPY_CLASSES = "TEACHER_HOMEWORK_COPY_CLASSES";
    private static final String TEACHER_HOMEWORK_COPY = "TEACHER_HOMEWORK_COPY";

    private final HomeworkListContract.HomeworkListView view;
    private final Context context;
    /**
     * Null until loadCourses gets a non-empty list; loadHomeworkList checks this null to decide
     * whether to fetch courses first.
     */
    private ArrayList<CourseListEntity> courses;
    /**
     * Class id of the last homework list request; publishHomework sends this value as classIDStr,
     * so it stays null until a list request has been made.
     */
    private String classId;

    public HomeworkPresenterImpl(HomeworkListContract.HomeworkListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public ArrayList<CourseListEntity> getCourses() {
        return courses;
    }

    @Override
    public ArrayList<CourseListEntity.ClassListEntity> getClasses(String courseId) {
        CourseListEntity course = getCourse(courseId);
        // Never returns null: an unknown course id, a course without classes or an unloaded course
        // list all give a new empty list, which loadCourses relies on for its isEmpty check.
        return course == null || course.getClassList() == null
                ? new ArrayList<CourseListEntity.ClassListEntity>() : course.getClassList();
    }

    @Override
    public CourseListEntity getCourse(String courseId) {
        // Linear search by exact course id; if ids repeat the first match wins, and a null id or
        // an unloaded list gives null.
        if (courses != null && courseId != null) {
            for (CourseListEntity course : courses) {
                if (courseId.equals(course.getCourseID())) {
                    return course;
                }
            }
        }
        return null;
    }

    @Override
    public void loadHomeworkList(String courseId, String classId) {
        // While courses are unknown the arguments are ignored and this call only starts the course
        // request.
        if (courses == null) {
            loadCourses();
            return;
        }
        CourseListEntity course = getCourse(courseId);
        // An empty class id, as passed to showSelection when the first course has no class, stops
        // here with a message instead of sending a request.
        if (course == null || classId == null || classId.isEmpty()) {
            view.showError("请先选择班级");
            return;
        }
        this.classId = classId;
        Map<String, String> params = commonParams();
        params.put("courseID", courseId);
        params.put("classID", classId);
        params.put("cwareID", course.getCwareID());
        get(TEACHER_HOMEWORK_LIST, params, new Result() {
            @Override
            void onOk(String response) {
                // Gson maps the whole response, but only the chapter list reaches the view.
                TeacherHomeworkListBean bean = new Gson().fromJson(response, TeacherHomeworkListBean.class);
                view.showChapters(bean.getChapterList());
            }
        });
    }

    /** 老师的课程与班级，取到后选中第一门课程的第一个班 */
    private void loadCourses() {
        get(new ExamApiClient(context).getTeacherExamCoursesUrl(), new Result() {
            @Override
            void onOk(String response) {
                courses = new Gson().fromJson(response, GsonCourse.class).getCourseList();
                // An empty list is reset to null like a missing one, so getCourses keeps returning
                // null and the next loadHomeworkList retries the course request.
                if (courses == null || courses.isEmpty()) {
                    courses = null;
                    view.showError("当前没有课程数据");
                    return;
                }
                CourseListEntity course = courses.get(0);
                ArrayList<CourseListEntity.ClassListEntity> classes = getClasses(course.getCourseID());
                // The course is still selected, with blank class fields, so the view can show it
                // before the error message.
                if (classes.isEmpty()) {
                    view.showSelection(course.getCourseID(), "", course.getCourseName(), "");
                    view.showError("当前课程没有班级数据");
                } else {
                    view.showSelection(course.getCourseID(), classes.get(0).getClassID(), course.getCourseName(),
                            classes.get(0).getClassName());
                }
            }
        });
    }

    @Override
    public void deleteHomework(int workId, int paperId) {
        Map<String, String> params = commonParams();
        params.put("workID", workId + "");
        params.put("paperID", paperId + "");
        get(TEACHER_HOMEWORK_DELETE, params, new Result() {
            @Override
            void onOk(String response) {
                view.onDeleteSuccess(0);
            }
        });
    }

    @Override
    public void loadCopyClasses(final int workId, final int paperId, final int courseItem, String className) {
        Map<String, String> params = commonParams();
        // Only workID goes to the server; paperId and courseItem are held by the callback and
        // passed straight back to showCopyDialog.
        params.put("workID", workId + "");
        get(TEACHER_HOMEWORK_COPY_CLASSES, params, new Result() {
            @Override
            void onOk(String response) {
                view.showCopyDialog(new Gson().fromJson(response, ClassListForCopyBean.class), workId, paperId, courseItem);
            }
        });
    }

    @Override
    public void copyHomework(int workId, int paperId, String classID) {
        Map<String, String> params = commonParams();
        params.put("workID", workId + "");
        params.put("paperID", paperId + "");
        // classID is the comma-separated id string such as "301,302" built by CopyHomeworkDialog.
        params.put("classIDStr", classID);
        get(TEACHER_HOMEWORK_COPY, params, new Result() {
            @Override
            void onOk(String response) {
                view.onCopySuccess();
            }
        });
    }

    @Override
    public void publishHomework(int workId, int paperId, String className, String openTime, String closeTime, String workName) {
        Map<String, String> params = commonParams();
        params.put("workID", workId + "");
        params.put("paperID", paperId + "");
        params.put("startTime", openTime);
        params.put("endTime", closeTime);
        params.put("classIDStr", classId);
        get(ApiUrls.PUBLISH_WORK, params, new Result() {
            @Override
            void onOk(String response) {
                view.onPublishSuccess();
            }
        });
    }

    /** userID、time 与签名 pkey（userID + time + key3 + token 的摘要） */
    private Map<String, String> commonParams() {
        // Each call builds a fresh map with the current time and a new pkey, so callers can add
        // their own parameters without touching other requests.
        String userID = PageExtra.getUid();
        String time = TimeUtil.format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userID);
        params.put("time", time);
        params.put("platformSource", "1");
        // Concatenates userID, time, the PERSONAL_KEY3 config value and the token in that order
        // before encrypting; changing the order or the time value changes pkey.
        params.put("pkey", EncryptUtils.encrypt(userID + time
                + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        return params;
    }

    /**
     * Resolves urlKey through config as the examapi base plus the path stored under that key, then
     * StringUtils.buildUrl adds params to it.
     */
    private void get(String urlKey, Map<String, String> params, Result result) {
        Properties p = BaseConfig.getInstance().getConfig();
        get(StringUtils.buildUrl(p.getProperty("examapi") + p.getProperty(urlKey), params), result);
    }

    private void get(String url, final Result result) {
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // code is compared as text, so with Gson's getAsString both a JSON number 1 and a
                // string "1" pass.
                JsonObject o = new JsonParser().parse(response).getAsJsonObject();
                if ("1".equals(o.get("code").getAsString())) {
                    result.onOk(response);
                } else {
                    // Falls back to a generic failure message when the server sends no msg.
                    view.showError(o.has("msg") ? o.get("msg").getAsString() : "请求失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout, an HTTP error or no connection, shows the
                // same message, and the Result is not called.
                view.showError("网络异常，请稍后重试");
            }
        }));
    }

    /**
     * Success callback for get; it is called only after the code check passes and gets the raw
     * response text, so each caller parses its own bean.
     */
    private abstract static class Result {
        abstract void onOk(String response);
    }
}
