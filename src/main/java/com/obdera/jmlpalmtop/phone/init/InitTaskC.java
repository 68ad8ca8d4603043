/*
 * A startup task that starts SyncService once, but only if a user is logged in and the device has
 * a network connection.
 */
package com.obdera.jmlpalmtop.phone.init;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.task.InitTask;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.jmlpalmtop.course.player.service.SyncService;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

/**
 * 启动时同步：已保存登录的用户不经过登录页，有网络时由这里启动 SyncService，
 * 提交上次未提交的成绩、学习行为和听课记录
 */
public class InitTaskC implements InitTask, Runnable {

    @Override
    public String getName() {
        return "InitTaskC";
    }

    @Override
    public void run() {
        Context context = BaseApplication.appContext;
        // Both checks are made only when run executes; a later login or reconnect does not trigger
        // the sync from here.
        if (PageExtra.isLogin() && NetworkUtil.isConnected(context)) {
            context.startService(new Intent(context, SyncService.class));
        }
    }
}
