/*
 * Paperless module: start opens ExamStuActivity for every user, the same screen as ExamPluger's
 * student branch but without setting isExam or isX5Inited, then records an EventStat event.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.ui.ExamStuActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * @ClassName: NoPaperPluger
 * @Description: 无纸化模块
 */

public class NoPaperPluger extends Pluger {

    public NoPaperPluger(String modelName, String modelPath) {
        super();
        // 模块名称
        this.name = modelName;
        // 模块路径
        this.path = modelPath;
        // 默认图片
        this.imageResource = R.drawable.icon_wzh;
    }

    @Override
    public void CheckHasNew() {
    }

    @Override
    public void Install() {
    }


    @Override
    public void start(Context context) {
        // The activity is started from ModelApplication.app with NEW_TASK; the passed context only
        // feeds the event record.
        Intent bx = new Intent(ModelApplication.app, ExamStuActivity.class);
        bx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.app.startActivity(bx);
        EventStat.record(context, "500");
    }

}
