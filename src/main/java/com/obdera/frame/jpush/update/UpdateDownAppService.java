/*
 * Downloads an APK through the system DownloadManager and then opens the platform installer on it.
 * onCreate registers a completion receiver and a content observer on the download provider, and
 * onDestroy removes both. onStart builds a Wi-Fi-only request into the public Downloads folder,
 * skips it when the same URL is already running, enqueues it and posts its own progress
 * notification, which the observer then updates as bytes arrive. When a completion broadcast
 * arrives, the receiver clears the notification, resolves the file URI, launches the installer and
 * stops the service. If the folder can't be created or enqueuing throws, the URL is handed to a
 * browser instead.
 */
package com.obdera.frame.jpush.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.obdera.download.DownloadResources;

import java.io.File;

/**
 * 更新下载APK服务
 */
public class UpdateDownAppService extends Service {
    /**
     * System download service, fetched in onStart and then used by isDownloading, the observer and
     * the receiver.
     */
    private DownloadManager down;
    /**
     * Id returned by enqueue; the observer filters its query by it to read this download's
     * progress.
     */
    private long enqueue;
    private String title;
    /**
     * The builder and the manager are both created in startDownload and reused by updateProgress
     * and cancelNotification, all under notification id 123123120.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Name of the file written into Downloads, kept so the receiver can rebuild its path on API
     * level 10 and below.
     */
    private String apkFileName;

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册广播接收
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
        // 注册下载进度监听
        this.getContentResolver()
                .registerContentObserver(
                        android.net.Uri
                                .parse("content://downloads/my_downloads"), true,
                        downloadObserver);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A restarted service can receive a null intent, and with no URL to fetch it just stops.
        if (intent == null) {
            this.stopSelf();
            return;
        }
        title = intent.getStringExtra("title");
        String apkUrl = intent.getStringExtra("url");
        down = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Downloads only over Wi-Fi, so on mobile data the request stays queued.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        // 设置文件类型
        String mimeString = MimeTypeMap.getFileExtensionFromUrl(apkUrl);
        request.setMimeType(mimeString);
        // 设置下载完成后是否显示在通知栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            // The system's own notification is hidden because this service posts its own progress
            // notification.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        // 设置是否显示在下载中心
        request.setVisibleInDownloadsUi(true);
        // sdcard的目录下的download文件夹
        File appCache = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs is only tried when the path is missing or is not a directory; if it fails, the
        // download goes to a browser and the service stops.
        if (!appCache.exists() || !appCache.isDirectory()) {
            if (!appCache.mkdirs()) {
                // 如果下载文件夹没有创建成功 交给浏览器下载吧
                openInBrowser(apkUrl);
                stopSelf();
                return;
            }
        }
        // The name is the current millisecond count plus ".apk", so each start normally writes a
        // new file rather than reusing one.
        apkFileName = System.currentTimeMillis() + ".apk";
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                apkFileName);
        request.setTitle(title);
        // If a running download already has this exact URI, nothing is enqueued and only a toast
        // is shown.
        if (!isDownloading(uri)) {
            try {
                startDownload(title, request);
            } catch (Exception e) {
                // 有异常了 交给浏览器下载吧
                openInBrowser(apkUrl);
                stopSelf();
            }
        } else {
            Toast.makeText(getApplicationContext(), "正在下载", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (downloadObserver != null) {
            this.getContentResolver().unregisterContentObserver(
                    downloadObserver);
        }
        super.onDestroy();
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null
                    || !intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                return;
            }
            // -1 is the fallback when the broadcast carries no id.
            long completeDownLoadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            cancelNotification();
            // 得到安装文件uri
            Uri uri = null;
            // API 11 and up asks DownloadManager for the file's URI, while older levels rebuild a
            // file URI from the Downloads folder and apkFileName.
            if (android.os.Build.VERSION.SDK_INT > 10) {
                uri = down.getUriForDownloadedFile(completeDownLoadId);
            } else {
                uri = Uri.fromFile(new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/" + apkFileName));
            }
            installApk(uri);
            // The service ends after one completed download, and onDestroy then unregisters the
            // receiver and the observer.
            stopSelf();
        }

    };

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private boolean isDownloading(Uri uri) {
        boolean downloading = false;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cur = down.query(query);
        if (cur == null) {
            return false;
        }
        for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
            Uri uriInCursor = Uri.parse(cur.getString(cur.getColumnIndex(
                    DownloadManager.COLUMN_URI)));
            if (uriInCursor.equals(uri)) {
                downloading = true;
                break;
            }
        }
        cur.close();
        Log.v("DOWN",
                String.format("%s is downloading.return %s.", uri.toString(),
                        String.valueOf(downloading)));
        return downloading;
    }

    /**
     * 安装APK
     */
    private void installApk(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 如果在Activity之外启动必须设置Task标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(
                    uri, "application/vnd.android.package-archive");
            // Any failure to start the installer, such as no app handling the URI, is only logged.
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消notify
     */
    protected void cancelNotification() {
        // The null check covers calls made before startDownload has created the manager.
        if (notificationManager != null) {
            notificationManager.cancel(123123120);
        }
    }

    /**
     * The request is enqueued before the notification is built, so if enqueue throws, no
     * notification is posted and onStart's catch falls back to the browser. The bar starts
     * indeterminate, with max 100 and value 0, until the first update.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void startDownload(String notificationTitle, DownloadManager.Request request) {
        // 申请下载 会返回对应的downloadId 以后可以据此开进行下载状况的查询
        enqueue = down.enqueue(request);
        // 添加一个下载通知
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setAutoCancel(true)
                .setContentTitle(notificationTitle).setProgress(100, 0, true)
                .setSmallIcon(DownloadResources.DrawableResources.ic_launcher);
        Notification notification = notificationBuilder.build();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(123123120, notification);
    }

    /**
     * Switches the bar to determinate and reposts under the same id, replacing the earlier
     * notification. It needs startDownload to have run first.
     */
    public void updateProgress(int progress) {
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(123123120,
                notificationBuilder.build());
    }

    ContentObserver downloadObserver = new ContentObserver(new Handler()) {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(enqueue);
            Cursor c = null;
            c = down.query(query);
            if (c != null) {
                c.moveToFirst();
                if (!c.isAfterLast()) {
                    long downloadedBytes = c.getLong(c
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long totalBytes = c.getLong(c
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Float division keeps the fraction, where integer division would give 0 until
                    // the last byte. For 3,000,000 of 12,000,000 bytes: 0.25 × 100 = 25.
                    int downloadPercent = (int) (((float) downloadedBytes / (float) totalBytes) * 100);
                    // 更新进度
                    updateProgress(downloadPercent);
                }
            }
            c.close();
        }
    };

    /**
     * 在浏览器中打开下载链接
     *
     * @param link 下载链接
     */
    private void openInBrowser(String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri url = null;
        // A parse failure is logged and nothing is opened.
        try {
            url = Uri.parse(link);
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(url);
        try {
            // If no app can handle the URL, a toast tells the user that no browser is installed.
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "未安装浏览器",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
