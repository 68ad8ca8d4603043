/*
 * Defines the teacher exam-list screen callbacks, View2, and its presenter, which also deletes
 * papers through the inherited PaperMoreListener.Deleter.
 */
package com.obdera.jmlpalmtop.exam.ui;

import com.obdera.jmlpalmtop.exam.adapter.PaperMoreListener;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的考试：页面与数据的约定
 */
public interface ExamTeaContract {

    interface View2 {
        /** 课程与班级取到后：课程 id、第一个班级 id、课程名、第二个班级 id、课件 id、课件资源 id */
        void onGetCoursesAndClassesSuccess(String channelCode1, String requestClassID1, String requestClassName1,
                                           String requestCelassID2, String cwID, String cwareID);

        /** 一页试卷取到后 */
        void onExamListLoaded(List<ExamTeaObj> exams, String resultCnt);

        /**
         * Used both for load failures and for delete failures.
         */
        void onLoadFailed(String msg);

        /** 试卷删除后 */
        void onPaperDeleted();
    }

    interface Presenter extends PaperMoreListener.Deleter {
        /**
         * Loads courses once, then reports the chosen course through
         * onGetCoursesAndClassesSuccess.
         */
        void start();

        ArrayList<GsonCourse.CourseListEntity> getCourseList();

        /**
         * Returns null when courses are not loaded or no course has that ID.
         */
        GsonCourse.CourseListEntity getCourse(String courseId);

        void loadExams(String classId, String startIndex, String endIndex, String filter, String courseId);

        void destroy();
    }
}
