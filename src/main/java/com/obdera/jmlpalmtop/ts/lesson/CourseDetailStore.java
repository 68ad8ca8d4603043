/*
 * Keeps one lesson detail as a JSON string under the "CourseDetail" key of AppSettings and parses
 * it back with Gson; each set replaces the previous value.
 */
package com.obdera.jmlpalmtop.ts.lesson;

import com.google.gson.Gson;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;

/**
 * 临时存储课程详情信息的工具类
 */
public class CourseDetailStore {
    public static void setCourseDetail(String courseDetailJson) {
        AppSettings.getInstance().putString("CourseDetail", courseDetailJson);
    }

    public static LessonListBean.LessonDetail getCourseDetail() {
        String courseDetailJson = AppSettings.getInstance().getString("CourseDetail", "");
        Gson parser = new Gson();
        return parser.fromJson(courseDetailJson, LessonListBean.LessonDetail.class);
    }
}
