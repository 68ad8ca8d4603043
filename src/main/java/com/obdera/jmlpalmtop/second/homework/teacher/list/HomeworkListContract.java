/*
 * Declares the two sides of the teacher's homework list screen. The view renders chapters, the
 * current course and class, errors, and the outcome of delete, publish and copy. The presenter
 * loads courses and homework and sends those actions to the server, then reports back through the
 * view's callbacks once each request completes.
 */
package com.obdera.jmlpalmtop.second.homework.teacher.list;

import com.obdera.jmlpalmtop.prepare.entity.gson.GsonCourse.CourseListEntity;
import com.obdera.jmlpalmtop.second.module.ClassListForCopyBean;
import com.obdera.jmlpalmtop.second.module.TeacherHomeworkListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 老师布置的作业列表：页面与数据
 */
public interface HomeworkListContract {

    interface HomeworkListView {
        void showChapters(List<TeacherHomeworkListBean.ChapterItem> chapters);

        void showSelection(String courseId, String classId, String courseName, String className);

        void showError(String message);

        void onDeleteSuccess(int position);

        void onPublishSuccess();

        void onCopySuccess();

        /**
         * Receives the parsed class list together with the work, paper and course values that the
         * presenter's loadCopyClasses call carried through its request unchanged.
         */
        void showCopyDialog(ClassListForCopyBean classList, int workId, int paperId, int courseItem);
    }

    interface HomeworkListPresenter {
        ArrayList<CourseListEntity> getCourses();

        ArrayList<CourseListEntity.ClassListEntity> getClasses(String courseId);

        CourseListEntity getCourse(String courseId);

        void loadHomeworkList(String courseId, String classId);

        /** workId、paperId 两处放的是作业的 workID 与 paperID（由 MoreMenuPopup 给出），下同 */
        void deleteHomework(int workId, int paperId);

        void loadCopyClasses(int workId, int paperId, int courseItem, String className);

        void copyHomework(int workId, int paperId, String classID);

        void publishHomework(int workId, int paperId, String className, String openTime, String closeTime, String workName);
    }
}
