/*
 * Self-study course module: start sets the shared courseName, then picks ClassTeacherActivity for
 * teachers or CwareActivity for everyone else, launches it and records an EventStat event.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.ui.ClassTeacherActivity;
import com.obdera.jmlpalmtop.course.ui.CwareActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * 自学堂课程
 */
public class CoursePluger extends Pluger {
    /**
     * This constructor has no explicit super() call, so Java runs the no-argument super
     * constructor implicitly; the icon goes through setImageResource.
     */
    public CoursePluger(String name, String path) {
        this.name = name;
        this.path = path;
        this.setImageResource(R.drawable.home_jz);
    }

    @Override
    public void CheckHasNew() {

    }

    @Override
    public void Install() {

    }

    @Override
    public void start(Context context) {
        // courseName is a shared static: FaqPluger sets the same value and CeShiPluger a different
        // one, so whichever start ran last decides it.
        ModelApplication.courseName = "dayiban";
        // 教师进入带班课程首页（课程、班级、签到、随堂测），学生进入自学堂课程
        Intent intent = new Intent(ModelApplication.app, PageExtra.isTeacher() ? ClassTeacherActivity.class : CwareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.app.startActivity(intent);

        //统计
        EventStat.record(context, "200");
    }

}
