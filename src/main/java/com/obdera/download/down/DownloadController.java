/*
 * Front end for callers that queue, pause and delete downloads. Constructing it publishes the
 * controller, thread count, callback and notification target into DownloadManager's static state
 * and copies the indexes of already-queued tasks into its own list. It must exist before
 * DownloadService is created, because the service reads those values in onCreate. startTask puts a
 * task on the shared queue and starts the service, while pauseTask reaches a running download
 * through a local broadcast handled by the service's receiver.
 */
package com.obdera.download.down;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载控制器如果下载功能没有重新封装或切换的话，可以全局共享一个实例
 */
public class DownloadController {

    protected Context context;

    private LocalBroadcastManager broadcastManager;

    private DownloadCallback callback; // 进度回调接口


    /**
     * Mirror of the queued tasks' indexes, created lazily by ensureList; the service also clears
     * and edits it through getDownloadIndexes.
     */
    protected List<DownloadIndex> downloadIndexes;


    /**
     * 初始化的一些重要的参数
     *
     * @param context(上下文环境)
     * @param maxThreads(下载线程数)
     * @param targetActivity
     * @param callback
     */
    public DownloadController(Context context, int maxThreads, Class<?> targetActivity, DownloadCallback callback) {
        this.context = context;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        this.callback = callback;

        DownloadManager.setController(this); // 添加进全局的静态变量下载管理类
        DownloadManager.setMaxThreads(maxThreads);
        // Seeds this controller's list from tasks queued earlier, for example under a previous
        // controller, so list and queue stay aligned.
        DownloadManager.collectIndexes(getDownloadIndexes());
        DownloadManager.setCallback(callback);
        DownloadManager.setServiceClass(targetActivity);

    }

    public List<DownloadIndex> getDownloadIndexes() {
        ensureList();
        return downloadIndexes;
    }

    protected void ensureList() {
        if (downloadIndexes == null) {
            downloadIndexes = new ArrayList<DownloadIndex>();
        }
    }

    /**
     * 往下载View(下载列表)的数据集合中加入新的对象
     */
    public void addIndex(DownloadIndex downloadIndex) {
        ensureList();
        downloadIndexes.add(downloadIndex);
    }


    /**
     * 从下载列表中删除下载对象
     *
     * @param downloadIndex
     */
    public void removeIndex(DownloadIndex downloadIndex) {
        if (downloadIndexes == null) {
            return;
        }
        try {
            downloadIndexes.remove(downloadIndex);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加到任务队列
     *
     * @param downloadTask
     */
    public void startTask(DownloadTask downloadTask) {
        enqueueTask(downloadTask);
        downloadTask.setDownloadStatus(3);
    }

    /**
     * 暂停当前任务
     *
     * @param task
     */
    public void pauseTask(DownloadTask task) {
        Logger.info("DownloadControler", "启动暂停方法");
        // Only the running task has a downloader to stop; a task still waiting in the queue just
        // needs the removals below.
        DownloadTask currentTask = DownloadManager.getCurrentTask();
        // 如果是当前正在下载的任务，发送暂停广播
        if (null != currentTask && currentTask.getDownloadIndex().equals(task.getDownloadIndex())) {
            Intent intent = new Intent();
            // cmd 4 is the value DownloadService's PauseReceiver matches to stop the downloader
            // with this index.
            intent.putExtra("cmd", 4);
            intent.putExtra("downloadIndex", task.getDownloadIndex());
            intent.setAction("com.obdera.frame.downloadUpdate");
            broadcastManager.sendBroadcast(intent);
            if (callback != null) {
                // Saves the size reached so far so a later start can resume from it.
                callback.saveProgress(task.getDownloadIndex(), task.getDownloadSize());
            }
        }

        // Removal by index also covers queued tasks that never started and keeps the worker loop
        // from picking this task up.
        DownloadManager.removeTask(task.getDownloadIndex());

        removeIndex(task.getDownloadIndex());
        task.setDownloadStatus(4);
    }

    /**
     * 删除下载任务
     *
     * @param downloadTask
     */
    public void deleteTask(DownloadTask downloadTask) {
        String path = downloadTask.getDownloadPath();
        Logger.info("DownloadControler", "删除下载文件时path=" + path);
        // Only the file on disk is deleted; the queue and index list are left as they are.
        if (com.obdera.frame.util.StringUtils.isNotEmpty(path)) {
            // 删除视频文件
            com.obdera.frame.util.FileOps.delete(path);
        }
        downloadTask.setDownloadStatus(0);
    }

    // 添加到任务队列(私有)
    protected void enqueueTask(DownloadTask task) {
        DownloadManager.enqueueTask(task);
        addIndex(task.getDownloadIndex());

        // 开启下载服务程序
        Intent intent = new Intent(context, DownloadService.class);
        // If the service is already running, startService only reaches onStartCommand, so no
        // second worker loop is started; that loop lives in onCreate.
        context.startService(intent);
    }
}
