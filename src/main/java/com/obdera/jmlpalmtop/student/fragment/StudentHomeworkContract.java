/*
 * Pairs the homework list page, which receives either the parsed list or an error text, with the
 * presenter that loads one page of rows.
 */
package com.obdera.jmlpalmtop.student.fragment;

import com.obdera.jmlpalmtop.student.bean.GBStudentHomeworkListBean;

/**
 * 学生作业列表：页面与加载者
 */
public interface StudentHomeworkContract {

    interface View {
        void onHomeworkListLoaded(GBStudentHomeworkListBean homeworkBean);

        void onLoadFailed(String error);
    }

    interface Presenter {
        /** 课程的作业，第 startIndex 到 endIndex 条（从 1 起） */
        void loadHomeworkList(String courseId, String cwId, String cwareId, int startIndex, int endIndex);
    }
}
