/*
 * Home module for assessment checks: the constructor fills the inherited name, path and icon
 * fields, and start records an EventStat event before launching CheckActivity.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.check.CheckActivity;
import com.analytics.event.EventStat;

/**
 * @ClassName: AssessPluger
 * @Description: 评估檢測模块
 */

public class AssessPluger extends Pluger {

    public AssessPluger(String modelName, String modelPath) {
        super();
        // 模块名称
        this.name = modelName;
        // 模块路径
        this.path = modelPath;
        // 默认图片
        this.imageResource = R.drawable.home_xskh;
    }

    @Override
    public void CheckHasNew() {
    }

    @Override
    public void Install() {
    }


    @Override
    public void start(Context context) {
        EventStat.record(context, "b101");
        // The intent is built on and started from the static BaseApplication.app, not the passed
        // context, which only feeds the event record; Android needs FLAG_ACTIVITY_NEW_TASK
        // whenever an activity is started from a context that is not an Activity.
        Intent intent = new Intent(BaseApplication.app, CheckActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.app.startActivity(intent);
    }

}
