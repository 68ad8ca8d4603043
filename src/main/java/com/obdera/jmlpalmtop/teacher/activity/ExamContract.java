package com.obdera.jmlpalmtop.teacher.activity;

import com.obdera.jmlpalmtop.exam.adapter.PaperMoreListener;
import com.obdera.jmlpalmtop.exam.entity.ExamTeaObj;

import java.util.List;

/**
 * 一门课程（课件）的试卷列表（TeaExamActivity）：页面与数据的约定
 */
public interface ExamContract {

    interface View {
        /** 一页试卷取到后（可能为空），resultCnt 为符合条件的总数 */
        void onExamListLoaded(List<ExamTeaObj> exams, String resultCnt);

        /** 服务器拒绝了请求（msg 为原因） */
        void onRequestFailed(String msg);

        /** 连不上服务器 */
        void onNetworkError();

        /** 没有取到数据 */
        void onEmptyResult();

        /** 删除试卷失败（message 为原因） */
        void onDeleteFailed(String message);

        /** 试卷删除后（或删除被拒绝后）：重新取列表 */
        void onPaperDeleted();
    }

    interface Presenter extends PaperMoreListener.Deleter {
        /**
         * 课件的试卷，第 startIndex 到 endIndex 条
         *
         * @param classId    只取发给这个班的（空为全部班级）
         * @param openStatus 只取这种状态的（0 草稿，1 未开始，2 进行中，3 已结束；空为全部）
         */
        void loadExams(String classId, String cwId, String cwareId, String openStatus, int startIndex, int endIndex);
    }
}
