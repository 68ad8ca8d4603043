/*
 * Homework module. CheckHasNew polls for new homework notices for non-teachers, at most once per
 * second, through one lazily created NoticeRequest bound to the inherited
 * checkHomeWorkNewsInterface. start resets isX5Inited, builds the teacher or the student homework
 * intent, and launches it once after the branch. Only the student path sets the isHomeWork flag in
 * AppSettings.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.notice.NoticeRequest;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.second.homework.student.StudentHomeworkAct;
import com.obdera.jmlpalmtop.second.homework.teacher.list.TeacherHomeworkAct;
import com.analytics.event.EventStat;

/**
 * @ClassName: HomeworkPluger
 * @Description: 作业
 */

public class HomeworkPluger extends Pluger {
    private NoticeRequest noticeRequest;
    /**
     * Zero at creation, so the first check always goes ahead for a non-teacher.
     */
    private long lastRequestTime = 0L ;

    public HomeworkPluger(String modelName, String modelPath) {
        super();
        // 模块名称
        this.name = modelName;
        // 模块路径
        this.path = modelPath;
        // 默认图片
        this.setImageResource(R.drawable.home_zy);
    }

    @Override
    public void CheckHasNew() {
        long currentTime = System.currentTimeMillis();
        // A second call within 1000 ms of the last request, such as 400 ms later, is skipped;
        // lastRequestTime changes only when a request is actually sent.
        if(currentTime-lastRequestTime>1000 && !PageExtra.isTeacher()) {
            if (noticeRequest == null) {
                noticeRequest = new NoticeRequest();
                noticeRequest.setCallback(checkHomeWorkNewsInterface);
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
        // Set to false on every start, whereas ExamPluger sets it to true for students.
        ModelApplication.isX5Inited = false;
        Intent bx;
        if (PageExtra.isTeacher()) {
            // Here the event is recorded before the intent is built, while ExamPluger records it
            // after launching.
            EventStat.record(context, "t104");
            bx = new Intent(ModelApplication.app, TeacherHomeworkAct.class);
            bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else {
            AppSettings.getInstance().put("isHomeWork",true);
            EventStat.record(context, "s104");
            bx = new Intent(ModelApplication.app, StudentHomeworkAct.class);
            bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        // Both branches assign bx, so the single launch below covers either role.
        ModelApplication.app.startActivity(bx);
    }

}
