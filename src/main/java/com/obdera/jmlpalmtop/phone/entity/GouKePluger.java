/*
 * Payment module: start opens SelfCourseActivity for every user, with no role check, and then
 * records an EventStat event; the constructor fills the inherited name, path and icon.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.pay.view.SelfCourseActivity;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * @ClassName: GouKePluger
 * @Description: 缴费模块
 */

public class GouKePluger extends Pluger {


    public GouKePluger(String modelName, String modelPath) {
        super();
        // 模块名称
        this.name = modelName;
        // 模块路径
        this.path = modelPath;
        // 默认图片
        this.imageResource = R.drawable.home_shop;
    }

    @Override
    public void CheckHasNew() {
    }

    @Override
    public void Install() {
    }


    @Override
    public void start(Context context) {

        // The launch uses ModelApplication.app rather than the passed context, which here only
        // feeds the event record; NEW_TASK is what Android needs to start an activity from a
        // context that is not an Activity.
        Intent buykc = new Intent(ModelApplication.app, SelfCourseActivity.class);
        buykc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.app.startActivity(buykc);
        EventStat.record(context,"s105");
    }

}
