package com.obdera.jmlpalmtop.teacher.activity;

import com.obdera.jmlpalmtop.teacher.bean.TeacherHomeworkBean;

import java.util.List;

/**
 * 一门课程的作业列表（TeacherHomeworkActNew）：页面与数据的约定
 */
public interface TeacherHomeworkContract {

    interface View2 {
        /** 一页作业取到后；errorMessage 不为 null 时取失败，works 为空 */
        void showWorks(String errorMessage, List<TeacherHomeworkBean.Work> works, String totalCount);

        /** 复制等操作成功后 */
        void onOperationSucceeded(int position);

        /** 操作失败后 */
        void onLoadFailed();

        /** 列表要从第一页重新取时 */
        void onReloadRequested();
    }

    interface Presenter {
        /**
         * 课程的作业，第 startIndex 到 endIndex 条
         *
         * @param classId 只取这个班的（空为全部班级）
         * @param flag    只取这种状态的（0 未发布，1 未开始，2 进行中，3 已结束；空为全部）
         */
        void loadHomeworkList(String courseId, String classId, String cwId, String cwareId, int startIndex,
                              int endIndex, String flag);

        /** 复制一份作业（paperId 为它的试卷，workName 为空时服务器起名） */
        void copyHomework(int workId, int paperId, String workName);
    }
}
