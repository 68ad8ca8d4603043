/*
 * Home module for extracurricular activities. On start it overwrites shared user fields in
 * ModelApplication, then opens the teacher or the student activity screen depending on
 * PageExtra.isTeacher. Both branches record the same EventStat event after launching, and the
 * new-content and install hooks are empty.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.education.view.activity.ExtracurricularActivity;
import com.obdera.jmlpalmtop.education.view.activity.StudentExtracurricularActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * @ClassName: CeShiPluger
 * @Description: 管课 -- 活动
 */

public class CeShiPluger extends Pluger {

    public CeShiPluger(String modelName, String modelPath) {
        super();
        // 模块名称
        this.name = modelName;
        // 模块路径
        this.path = modelPath;
        // 默认图片
        this.imageResource = R.drawable.home_huodong;
    }

    @Override
    public void CheckHasNew() {
    }

    @Override
    public void Install() {
    }

    @Override
    public void start(Context context) {

        // These static fields are shared across modules, so they are overwritten here before the
        // launch and keep these values until other code changes them.
        ModelApplication.userToken = "";
        ModelApplication.userId = "";
        ModelApplication.userPhone = "";
        ModelApplication.courseName = "yuren";
        // Only the target class differs between the branches; each is started from
        // ModelApplication.app with NEW_TASK.
        if (PageExtra.isTeacher()) {
            Intent bx = new Intent(ModelApplication.app, ExtracurricularActivity.class);
            bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.app.startActivity(bx);
            EventStat.record(context,"s105");
        } else {
            Intent bx = new Intent(ModelApplication.app, StudentExtracurricularActivity.class);
            bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ModelApplication.app.startActivity(bx);
            EventStat.record(context, "s105");
        }
    }

}
