/*
 * Short-lived service: each start launches JpushService, but only when a login is saved and the
 * network is up, and then the service stops itself.
 */
package com.obdera.jmlpalmtop.phone.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obdera.frame.util.NetworkUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.jpush.service.JpushService;

/**
 * 应用启动后（第三方 SDK 初始化时）启动：已保存登录的用户直接进入主页，不再经过登录页，
 * 由这里重新向推送服务登记本机。
 */
public class AppService extends Service {

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PageExtra.isLogin() && NetworkUtil.isConnected(this)) {
            startService(new Intent(this, JpushService.class));
        }
        // stopSelf(startId) stops the service only if this was the latest start request.
        // START_NOT_STICKY stops the system from restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
