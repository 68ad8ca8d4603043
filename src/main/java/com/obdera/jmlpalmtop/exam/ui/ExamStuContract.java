/*
 * Pairs a student exam-list screen, ExamStuView, with the presenter that loads its data; the
 * presenter reports results only through the view callbacks, and destroy ends its outstanding
 * work.
 */
package com.obdera.jmlpalmtop.exam.ui;

import com.obdera.jmlpalmtop.exam.entity.ExamStuObj;
import com.obdera.jmlpalmtop.exam.entity.Paper;
import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的考试（学生）：页面与数据的约定
 */
public interface ExamStuContract {

    interface ExamStuView {
        /** 一页考试取到后，另带进行中与已结束的数量 */
        void onExamListLoaded(List<ExamStuObj> data, String inProgressNum, String finishedNum);

        /** 还没有选课程时，取到的第一门课程 */
        void onCourseChanged(String courseId, String courseName);

        /**
         * Receives any user-facing error text or server message.
         */
        void onMessage(String message);

        /** 开考：serviceTime 为服务器当前时间（毫秒） */
        void onStartExam(long serviceTime, Paper paper, boolean iscache, String endTime);

        /** 从课件进入时的课件 ID（cwID），否则为 null */
        String getOutCwId();
    }

    interface ExamStuPresenter {
        /**
         * Page bounds are passed as strings and forwarded into the request.
         */
        void loadExamList(String startIndex, String endIndex);

        ArrayList<GsonCourse.CourseListEntity> getCourses();

        /**
         * Starting waits on a server reply, so the view hears the outcome later through
         * onStartExam.
         */
        void startExam(Paper paper, boolean iscache, String endTime);

        void destroy();
    }
}
