/*
 * Requests the student's error record through AppInfo with the STU_ERROR_RECORD key and passes the
 * raw reply to a single Presenter callback, leaving all parsing to the caller.
 */
package com.obdera.jmlpalmtop.student.fragment;

import com.obdera.jmlpalmtop.common.net.AppInfo;
import com.obdera.jmlpalmtop.common.net.ResponseListener;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生的错题记录（STU_ERROR_RECORD）：按课程、章节、小节取错题（questionType 0）或收藏题，结果交给 Presenter
 */
public class TeacherHomeworkContract {

    public interface Presenter {
        /** response 为服务器返回的文本；请求没有到达服务器时 response 为 null，errorMsg 为原因 */
        void onResult(String response, String errorMsg);
    }

    public void loadErrorRecords(String courseId, String chapterId, String sectionId, String questionType, final Presenter presenter) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", PageExtra.getSid());
        // Each null ID or type is sent as an empty value, so every parameter is always present.
        map.put("courseID", courseId == null ? "" : courseId);
        map.put("chapterID", chapterId == null ? "" : chapterId);
        map.put("sectionID", sectionId == null ? "" : sectionId);
        map.put("questionType", questionType == null ? "" : questionType);
        AppInfo.getInstance().get("STU_ERROR_RECORD", map, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                presenter.onResult(response, null);
            }

            @Override
            public void onError(String error) {
                // The transport's own error text is replaced by a fixed message, and response is
                // null, which marks the failure.
                presenter.onResult(null, "网络连接失败，请稍后重试");
            }
        });
    }
}
