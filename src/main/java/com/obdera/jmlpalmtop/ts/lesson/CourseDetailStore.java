package com.obdera.jmlpalmtop.ts.lesson;

import com.b.b.f_2;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.ts.bean.LessonListBean;

/**
 * 临时存储课程详情信息的工具类
 */
public class CourseDetailStore {
    /**
     * Only the raw JSON string is stored. It is parsed on each read, not on write.
     */
    public static void setCourseDetail(String courseDetailJson) {
        AppSettings.getInstance().putString("CourseDetail", courseDetailJson);
    }

    public static LessonListBean.LessonDetail getCourseDetail() {
        String courseDetailJson = AppSettings.getInstance().getString("CourseDetail", "");
        f_2 parser = new f_2();
        // Each call parses the stored JSON again instead of caching the result.
        return parser.a(courseDetailJson, LessonListBean.LessonDetail.class);
    }
}
