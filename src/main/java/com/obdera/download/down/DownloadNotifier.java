/*
 * Shows download progress as an ongoing notification with a custom layout holding an icon, a
 * progress bar, a percentage and a message. buildNotification prepares it once at construction,
 * updateProgress refreshes its views and posts it under a fixed id, and cancel removes it. Nothing
 * appears until the first updateProgress call.
 */
package com.obdera.download.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obdera.download.R;

/**
 * 显示下载过程中的通知栏
 */
public class DownloadNotifier {

    private static DownloadNotifier instance;

    private int iconRes = R.drawable.splash_logo;

    /**
     * Fixed id, so every updateProgress replaces the same notification and cancel removes it.
     */
    private int notificationId = 200;

    private Notification notification = null;

    private NotificationManager notificationManager = null;

    private Context context;

    private String tickerText;

    private Class<?> targetActivity;


    public DownloadNotifier(Context context, Class<?> targetActivity, String tickerText, int icon) {
        super();
        this.context = context;
        this.targetActivity = targetActivity;
        this.tickerText = tickerText;
        iconRes = icon;
        buildNotification();
    }

    /**
     * The first call's arguments decide the instance; later calls return it unchanged and ignore
     * their own arguments.
     */
    public static DownloadNotifier getInstance(Context context, Class<?> targetActivity, String tickerText, int icon) {
        if (instance == null) {
            instance = new DownloadNotifier(context, targetActivity, tickerText, icon);
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    private void buildNotification() {
        notification = new Notification(iconRes, tickerText, System.currentTimeMillis());
        RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.notifi_layout);
        notification.contentView = rViews;
        notification.contentView.setImageViewResource(R.id.notify_imageView, iconRes);
        notification.contentView.setProgressBar(R.id.notify_progressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.notify_textView, "0%");
        // With a target, a tap launches that activity the way the launcher would; without one the
        // intent names only this app's package.
        if (targetActivity != null) {
            Intent intentMain = new Intent(Intent.ACTION_MAIN);
            intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
            intentMain.setClass(context, targetActivity);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            notification.contentIntent = PendingIntent.getActivity(context, 0, intentMain, 0);
        } else {
            notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent().setPackage(context.getPackageName()), 0);
        }

        // Ongoing and no-clear flags keep the user from swiping it away; only cancel removes it.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void updateProgress(int percent, String msg) {
        try {
            @SuppressWarnings("deprecation")
            RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.notifi_layout);
            // A fresh RemoteViews on each call replaces the earlier one instead of piling more
            // actions onto it; e.g. percent 42 sets the bar to 42 of 100 and the text to 42%.
            notification.contentView = rViews;
            notification.contentView.setImageViewResource(R.id.notify_imageView, iconRes);
            // 设置系统进度条的最大值、当前值、是否显示不精确的进度条
            notification.contentView.setProgressBar(R.id.notify_progressBar, 100, percent, false);
            // 进度文字
            notification.contentView.setTextViewText(R.id.notify_textView, percent + "%");
            // 其它文本
            notification.contentView.setTextViewText(R.id.msg_textView, msg);
            // Exceptions here are swallowed, so a notification failure never interrupts the
            // service's progress handling.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

}
