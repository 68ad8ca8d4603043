/*
 * Runs queued downloads one after another in a background service. onCreate copies the callback
 * and thread count from DownloadManager, registers a local pause receiver and a system
 * connectivity receiver, and starts a worker thread. That thread takes the queue head, marks it
 * current, downloads it with a FileDownloader and removes it, stopping the service once the queue
 * is empty. FileDownloader reports through ProgressHandler messages (5 progress, 8 done, -1
 * error), which update the notification, callback and controller's index list and are rebroadcast
 * as local downloadUpdate intents. Network loss or destruction pauses everything by stopping
 * downloaders and clearing the queue.
 */
package com.obdera.download.down;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.download.R;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载任务运行的service
 */
public class DownloadService extends Service {
    /**
     * Replaced in onCreate by DownloadManager.getMaxThreads, which keeps it between 1 and 8.
     */
    private int threadCount = 4; // 默认只有四个线程

    private DownloadController controller;

    private PauseReceiver pauseReceiver;

    private ProgressHandler progressHandler;

    private Context context;

    private String fileName;

    /**
     * Copy-on-write so the receivers and the handler can iterate while the worker thread adds and
     * removes downloaders without a ConcurrentModificationException.
     */
    private List<FileDownloader> downloaders; // 下载器列表，在任务暂停和出错时使用

    /**
     * Starts at 4 so the first progress message saves right away; see the counting in
     * ProgressHandler.
     */
    private int progressTicks = 4; // 控制最终进度回调频率

    /**
     * Also read by notifyError to put a stalled task back on the queue.
     */
    private DownloadTask currentTask; // 当前任务

    private DownloadNotifier notifier; // 通知管理器

    private LocalBroadcastManager broadcastManager; // 通知广播

    private DownloadCallback callback; // 进度回调接口

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        pauseReceiver = new PauseReceiver();
        progressHandler = new ProgressHandler();
        downloaders = new CopyOnWriteArrayList<FileDownloader>();
        // Read once; a callback set on DownloadManager afterwards does not reach this running
        // service.
        callback = DownloadManager.getCallback();
        threadCount = DownloadManager.getMaxThreads();

        notifier =
                DownloadNotifier.getInstance(context, DownloadManager.getServiceClass(), "下载",
                        R.drawable.splash_logo);
        broadcastManager = LocalBroadcastManager.getInstance(context);

        registerReceivers();

        // 开启新线程监控下载任务，循环取队列中的任务开始下载
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DownloadTask> queue = DownloadManager.getTaskQueue();
                // The queue is fetched again at the end of each pass, so tasks added during a
                // download are picked up; the loop, and then the service, ends only when the queue
                // is empty.
                while (queue.size() > 0) {

                    currentTask = queue.get(0);
                    DownloadManager.setCurrentTask(currentTask);
                    startDownload();
                    // Dequeued after startDownload returns; if a pause or pauseAll already removed
                    // it, this does nothing.
                    DownloadManager.dequeueTask(currentTask);

                    // 遍历downloaders，移除已下完的任务
                    if (downloaders != null) {
                        try {
                            for (FileDownloader downloader : downloaders) {
                                if (downloader.getDownloadIndex().equals(currentTask.getDownloadIndex())) {
                                    // The break right after remove ends the scan once the
                                    // matching downloader has been taken out of the list.
                                    downloaders.remove(downloader);
                                    break;
                                }
                            }
                            // Short wait between tasks before reading the queue again.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    queue = DownloadManager.getTaskQueue();
                }
                // Stopping leads to onDestroy, which pauses anything left and unregisters both
                // receivers.
                stopSelf();
            }
        }).start();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Stops remaining downloaders and empties the shared queue and index list, unless the
        // queue is already empty, before the receivers are unregistered.
        pauseAll();
        broadcastManager.unregisterReceiver(pauseReceiver);
        unregisterReceiver(networkReceiver);
        pauseReceiver = null;
        networkReceiver = null;
        notifier.cancel();
        super.onDestroy();
    }

    private void registerReceivers() {
        // 注册暂停广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obdera.frame.downloadUpdate");
        broadcastManager.registerReceiver(pauseReceiver, intentFilter);

        // 注册网络监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Context rather than the local manager because CONNECTIVITY_ACTION is a
        // system broadcast; onDestroy unregisters each receiver from the same place it was
        // registered.
        registerReceiver(networkReceiver, filter);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Any connectivity change, gained or lost, calls prepare; only a loss pauses
            // downloads.
            if (callback != null) {
                callback.prepare();
            }
            boolean isNetworkValid = NetworkUtil.isNetworkAvailable(context);
            if (!isNetworkValid) {
                pauseAll();
            }
        }
    };

    private void startDownload() {
        DownloadTask downloadTask = DownloadManager.getCurrentTask();
        if (downloadTask != null) {

            DownloadIndex downloadIndex = downloadTask.getDownloadIndex();

            String downloadUrl = downloadTask.getDownloadUrl();
            String path = downloadTask.getDownloadPath();
            FileOps.makeDirs(path);
            Logger.info("DownloadService", "开始下载文件时path=" + path);

            // 下载URL和文件路径都不为空时才下载
            if (!StringUtils.isEmpty(path) && !StringUtils.isEmpty(downloadUrl)) {
                fileName = downloadTask.getFileName();
                // Without a name from the task, the URL's last segment is used; see
                // extractFileName.
                if (fileName == null || "".equals(fileName)) {
                    fileName = extractFileName(downloadUrl);
                }

                if (callback != null) {
                    callback.prepare();
                }

                boolean isNetworkValid = NetworkUtil.isNetworkAvailable(context);
                // Offline at start: every task is paused and the queue cleared instead of an error
                // being reported.
                if (!isNetworkValid) {
                    Logger.info("DownloadService", "判断网络不满足条件取消和暂停所有下载");
                    pauseAll();
                    return;
                }

                boolean alreadyExist = FileChecker.check(path, 300);
                // A failed FileChecker check on the target path is reported as error 15 and this
                // task is skipped.
                if (!alreadyExist) {
                    Logger.info("DownloadService", "下载出错并发送消息，path=" + path + ";downloadUrl=" + downloadUrl);
                    notifyError(downloadIndex, 15);// 报文件异常错误
                    return;
                }

                FileDownloader downloader =
                        new FileDownloader(context, progressHandler, downloadUrl, path, threadCount, fileName,
                                downloadIndex, callback, downloadTask);
                // Registered before downloading so the pause and error paths can find it by index.
                downloaders.add(downloader);
                try {
                    // On an exception the downloader is released and error 13 is reported; the
                    // worker then moves on to the next task.
                    downloader.download();
                } catch (Exception e) {
                    Logger.error("DownloadService", "fileDownloader.download()执行出现异常：" + e.toString());
                    e.printStackTrace();
                    downloader.release();
                    notifyError(downloadIndex, 13);// 报链接异常错误
                }
            } else {
                Logger.info("DownloadService", "下载出错并发送消息，path=" + path + ";downloadUrl=" + downloadUrl);
                notifyError(downloadIndex, 14);// 报url或path为空错误
            }
        }
    }

    /**
     * 暂停全部任务
     */
    private void pauseAll() {
        List<DownloadTask> taskQueue = DownloadManager.getTaskQueue();

        // With an empty queue it returns before clearing the index list or broadcasting.
        if (taskQueue == null || taskQueue.size() <= 0) {
            return;
        }

        // Downloaders are stopped only once the worker has set a current task.
        if (DownloadManager.getCurrentTask() != null) {
            if (downloaders != null) {
                for (FileDownloader downloader : downloaders) {
                    downloader.stop(true);
                }
            }
        }

        // An empty queue also ends the worker loop after its current pass, which then stops the
        // service.
        DownloadManager.clearQueue();
        controller = DownloadManager.getController();
        controller.getDownloadIndexes().clear();

        Intent intent = new Intent();
        intent.setAction("com.obdera.frame.downloadUpdate");
        // cmd 0 is the broadcast listeners receive when every download has been paused.
        intent.putExtra("cmd", 0);
        broadcastManager.sendBroadcast(intent);

    }

    /**
     * 暂停当前任务的广播
     */
    final class PauseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int cmd = intent.getIntExtra("cmd", -1);
            // Only cmd 4 from DownloadController.pauseTask is acted on; the progress, completion
            // and error broadcasts on the same action reach this receiver too and are ignored.
            if (cmd == 4) {
                DownloadIndex downloadIndex = (DownloadIndex) intent.getSerializableExtra("downloadIndex");
                if (downloaders != null) {
                    // Stops only the first downloader whose index matches.
                    for (FileDownloader downloader : downloaders) {
                        // 判断downloadIndex是否要暂停的一致
                        if (downloader.getDownloadIndex().equals(downloadIndex)) {
                            downloader.stop(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 异常错误抛出
     */
    private void notifyError(DownloadIndex downloadIndex, int errorCode) {
        if (downloaders != null) {
            for (FileDownloader downloader : downloaders) {
                if (downloader.getDownloadIndex().equals(downloadIndex)) {
                    // Unlike the pause receiver, every downloader with this index is stopped.
                    downloader.stop(true);
                }
            }
        }
        controller = DownloadManager.getController();
        List<DownloadIndex> indexes = controller.getDownloadIndexes();
        indexes.remove(downloadIndex);
        notifier.cancel();
        // Error 12 is the stall error from FileDownloader.checkStall; the task goes back on the
        // queue's end with its index, and since the worker's later dequeue removes only the first
        // occurrence, the re-added entry stays to be retried.
        if (errorCode == 12) {
            DownloadManager.enqueueTask(currentTask);
            controller.addIndex(downloadIndex);
        }
        Intent intent = new Intent();
        intent.setAction("com.obdera.frame.downloadUpdate");
        // cmd -1 carries the code in errorType, e.g. 14 for an empty URL or path.
        intent.putExtra("cmd", -1);
        intent.putExtra("errorType", errorCode);
        intent.putExtra("downloadIndex", downloadIndex);
        broadcastManager.sendBroadcast(intent);
    }

    @SuppressLint("HandlerLeak")
    private class ProgressHandler extends Handler {
        public void handleMessage(Message msg) {
            Intent intent = new Intent();
            // Each message from FileDownloader carries a map holding at least downloadIndex, added
            // by its sendMessage.
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            DownloadIndex downloadIndex = (DownloadIndex) data.get("downloadIndex");
            int errorType = 0;
            switch (msg.what) {
                case 8: // 下载完成
                    if (callback != null) {
                        callback.onComplete(downloadIndex);
                    }
                    controller = DownloadManager.getController();
                    List<DownloadIndex> mapIndexes = controller.getDownloadIndexes();
                    // The finished index leaves the controller's list; the worker removes the task
                    // from the queue itself.
                    mapIndexes.remove(downloadIndex);
                    notifier.cancel();
                    intent.setAction("com.obdera.frame.downloadUpdate");
                    intent.putExtra("cmd", 8);
                    intent.putExtra("downloadIndex", downloadIndex);
                    broadcastManager.sendBroadcast(intent);
                    break;
                case 5: // 下载进度
                    int downloadSize = (Integer) data.get("downloadSize");
                    int size = (Integer) data.get("size");
                    int percent = (Integer) data.get("percent");
                    notifier.updateProgress(percent, fileName);
                    // Normal progress only while downloaded bytes do not exceed the file size; a
                    // larger count is broadcast as completion (cmd 8) without calling onComplete
                    // or touching the index list.
                    if (downloadSize <= size) {
                        DownloadManager.getCurrentTask().setDownloadSize(downloadSize);
                        if (callback != null) {
                            // Saves on every fifth progress message: the counter starts at 4, so
                            // the first message makes it 5, saves and resets to 0, then messages
                            // two to six count 1 to 5 and the sixth saves.
                            progressTicks++;
                            if (progressTicks > 4) {
                                callback.saveProgress(downloadIndex, downloadSize);
                                progressTicks = 0;
                            }
                        }
                        intent.setAction("com.obdera.frame.downloadUpdate");
                        intent.putExtra("cmd", 5);
                        intent.putExtra("downloadIndex", downloadIndex);
                        intent.putExtra("downloadSize", downloadSize);
                        intent.putExtra("size", size);
                        intent.putExtra("percent", percent);
                        broadcastManager.sendBroadcast(intent);
                    } else {
                        Logger.info("DownloadService", "下载中发现下载文件大小>=文件大小");

                        intent.setAction("com.obdera.frame.downloadUpdate");
                        intent.putExtra("cmd", 8);
                        intent.putExtra("downloadIndex", downloadIndex);
                        broadcastManager.sendBroadcast(intent);
                    }

                    break;
                case -1: // 下载出错
                    // Codes 11 (the callback's isInvalid check failed) and 12 (stall) come from
                    // FileDownloader.
                    errorType = (Integer) data.get("errorType");
                    notifyError(downloadIndex, errorType);
                    break;
                default:
                    break;
            }
        }
    }

    // 根据URL获取文件名
    private String extractFileName(String url) {
        // Takes the text after the last slash and drops any query, e.g. a URL ending in
        // /files/pkg.zip?v=2 gives pkg.zip; a URL without a slash is kept whole because
        // lastIndexOf returns -1.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        return fileName;
    }
}
