/*
 * Turns every broadcast it receives into an empty message 17 on the static handler set through
 * setHandler. While no handler is set, the broadcast is ignored.
 */
package com.obdera.jmlpalmtop.phone.sence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 系统时间、日期或时区被改时通知首页场景（HomeSceneManager 的 handler，消息 17：有正在上的课时重新显示它）
 */
public class TimeReceiver extends BroadcastReceiver {

    private static Handler handler;

    public static void setHandler(Handler h) {
        handler = h;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler != null) {
            handler.sendEmptyMessage(17);
        }
    }
}
