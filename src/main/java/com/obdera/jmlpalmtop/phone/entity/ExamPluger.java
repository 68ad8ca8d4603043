/*
 * Exam list module. CheckHasNew polls for new exam notices for non-teachers, at most once per
 * second, reusing one lazily created NoticeRequest whose callback is the inherited
 * checkExamNewsInterface. start sets the isExam flag in AppSettings and opens the teacher or
 * student exam activity, recording a different EventStat event for each role.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.ui.ExamStuActivity;
import com.obdera.jmlpalmtop.exam.ui.ExamTeaActivity;
import com.obdera.jmlpalmtop.notice.NoticeRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * @ClassName: ExamPluger
 * @Description: 考试列表
 */

public class ExamPluger extends Pluger {
    private NoticeRequest noticeRequest;
    /**
     * Starts at 0, so the first CheckHasNew always passes the time check, because current epoch
     * milliseconds are far above 1000.
     */
    private long lastRequestTime = 0L ;
    public ExamPluger(String modelName, String modelPath) {
        super();
        // 模块名称
        this.name = modelName;
        // 模块路径
        this.path = modelPath;
        // 默认图片
        this.imageResource = R.drawable.home_ks;
    }

    @Override
    public void CheckHasNew() {
        long currentTime = System.currentTimeMillis();
        // Throttle: with the last request at 5000 ms, a call at 5800 ms (gap 800) is skipped and
        // one at 6200 ms (gap 1200) sends a request; teachers never request.
        if (currentTime-lastRequestTime>1000 && !PageExtra.isTeacher()) {
            if(noticeRequest == null) {
                noticeRequest = new NoticeRequest();
                // setCallback receives the field's value at this moment only; the request is
                // created once, so reassigning checkExamNewsInterface later does not reach it.
                noticeRequest.setCallback(checkExamNewsInterface);
            }
            noticeRequest.requestNews(ModelApplication.app);
            lastRequestTime = currentTime;
        }
    }

    @Override
    public void Install() {
    }


    @Override
    public void start(Context context) {
        AppSettings.getInstance().put("isExam", true);
        if (PageExtra.isTeacher()) {
            Intent bx = new Intent(ModelApplication.app, ExamTeaActivity.class);
            bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.app.startActivity(bx);
            EventStat.record(context, "t105");
        } else {
            Intent bx = new Intent(ModelApplication.app, ExamStuActivity.class);
            // Only the student branch sets isX5Inited to true.
            ModelApplication.isX5Inited = true;
            bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.app.startActivity(bx);
            EventStat.record(context, "s105");
        }
    }

}
