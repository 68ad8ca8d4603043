/*
 * Receives push broadcasts and hands each extras bundle, together with this app's key, to
 * NotificationRouter.
 */
package com.obdera.jmlpalmtop.phone.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdera.frame.util.AppInfo;
import com.obdera.jmlpalmtop.phone.jpush.notify.NotificationRouter;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送服务的广播：收到通知时解析入库并交给首页场景，用户点开通知时再按它的 action 打开对应页面
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every broadcast action is parsed, before the check below. Only the notification-opened
        // action also routes the parsed model, and a broadcast without extras passes a null
        // bundle.
        Object model = NotificationRouter.parseNotification(context, bundle, AppInfo.getAppKey(context));
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            NotificationRouter.routeNotification(context, model);
        }
    }
}
