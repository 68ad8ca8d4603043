/*
 * Holds the download state shared between DownloadController and DownloadService in static fields:
 * the task queue, thread count, callback, controller, notification target and the task being
 * downloaded. The controller fills these in and enqueues tasks. The service's worker reads the
 * queue head, records it as the current task and removes it when done.
 */
package com.obdera.download.down;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务的管理者
 */
public class DownloadManager {

    private static ArrayList<DownloadTask> taskQueue; // 下载队列
    private static int maxThreads; // 最大线程数
    private static Class<?> serviceClass; // 通知点击时打开的Activity
    private static DownloadCallback callback; // 进度回调接口
    private static DownloadController controller; // 下载控制器，可以全局共享一个实例
    private static DownloadTask currentTask; // 当前任务


    public static DownloadController getController() {
        return controller;
    }

    public static void setController(DownloadController controller) {
        DownloadManager.controller = controller;
    }

    public static Class<?> getServiceClass() {
        return serviceClass;
    }

    public static void setServiceClass(Class<?> serviceClass) {
        DownloadManager.serviceClass = serviceClass;
    }

    public static int getMaxThreads() {
        // Values outside 1 to 8 fall back to 4, e.g. 0 or 10 become 4 while 6 is kept; the
        // corrected value is also stored.
        if (maxThreads < 1 || maxThreads > 8) {
            maxThreads = 4;
        }
        return maxThreads;
    }

    public static void setMaxThreads(int maxThreads) {
        DownloadManager.maxThreads = maxThreads;
    }

    public static DownloadCallback getCallback() {
        return callback;
    }

    public static void setCallback(DownloadCallback callback) {
        DownloadManager.callback = callback;
    }

    public static DownloadTask getCurrentTask() {
        return currentTask;
    }

    public static void setCurrentTask(DownloadTask currentTask) {
        DownloadManager.currentTask = currentTask;
    }

    public static ArrayList<DownloadTask> getTaskQueue() {
        // Created lazily, so this getter never returns null.
        if (taskQueue == null) {
            taskQueue = new ArrayList<DownloadTask>();
        }
        return taskQueue;
    }

    public static void enqueueTask(DownloadTask task) {
        getTaskQueue();
        if (taskQueue != null) {
            taskQueue.add(task);
        }
    }

    public static void dequeueTask(DownloadTask task) {
        if (taskQueue != null) {
            // Does nothing when the task is absent, e.g. already taken out by removeTask during a
            // pause.
            taskQueue.remove(task);
        }
    }

    public static void collectIndexes(List<DownloadIndex> indexes) {
        if (getTaskQueue() == null) {
            return;
        }
        for (DownloadTask task : getTaskQueue()) {
            indexes.add(task.getDownloadIndex());
        }
    }

    public static void removeTask(DownloadIndex downloadIndex) {
        // Matches by DownloadIndex equals rather than by task identity, so a pause needs only the
        // index.
        for (DownloadTask task : getTaskQueue()) {
            if (task.getDownloadIndex().equals(downloadIndex)) {
                getTaskQueue().remove(task);
                // Leaving right after removal avoids advancing the for-each iterator over a
                // modified ArrayList, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    public static void clearQueue() {
        getTaskQueue().clear();
    }
}
