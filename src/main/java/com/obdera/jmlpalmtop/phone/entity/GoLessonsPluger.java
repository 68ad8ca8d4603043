/*
 * Teacher class-session module: start sets the shared nickName and opens TeaGoLessonActivity from
 * ModelApplication.app with NEW_TASK, then records an EventStat event.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * 上课模块
 */
public class GoLessonsPluger extends Pluger {

    public GoLessonsPluger(String name, String path) {
        this.name = name;
        this.path = path;
        this.setImageResource(R.drawable.phone_sy_jz);
    }

    @Override
    public void CheckHasNew() {

    }

    @Override
    public void Install() {

    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(ModelApplication.app, TeaGoLessonActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // nickName is assigned after the intent is built but before startActivity, so it already
        // holds the new value when the launch is requested.
        ModelApplication.nickName = "shangke";
        ModelApplication.app.startActivity(intent);

        //统计
        EventStat.record(context, "200");
    }
}
