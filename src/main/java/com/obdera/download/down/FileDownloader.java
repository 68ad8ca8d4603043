/*
 * Adapts BaseDownloader to DownloadService by turning its progress and stall-check hooks into
 * Handler messages. onProgress posts progress (what 5). checkStall tracks whether downloadedSize
 * still grows, reports a long stall as error 12, and once the file size is reached sends
 * completion (8) or, if the callback rejects the file, error 11. Every message carries this
 * downloader's DownloadIndex so the service can match it.
 */
package com.obdera.download.down;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载器
 */
public class FileDownloader extends com.obdera.download.db.BaseDownloader {
    private DownloadCallback callback;

    private Handler handler;

    private DownloadIndex downloadIndex;

    private Map<String, Object> dataMap = null;

    /**
     * Counts checkStall calls without growth since last; reset whenever downloadedSize passes
     * last.
     */
    private int stuckTime = 0;

    private int last = 0;

    public FileDownloader(Context context, Handler callback, String downloadUrl, String filePath, int threadNum,
                          String fileName, DownloadIndex downloadIndex, DownloadCallback callback2, DownloadTask task) {
        this.context = context;
        this.downloadIndex = downloadIndex;
        this.handler = callback;
        this.task = task;
        url = downloadUrl;
        path = filePath;

        // 文件类型判断
        if (fileName.contains(".zip")) {
            // Any name containing .zip keeps a zip extension on the temporary file, e.g. app.zip
            // uses videofile.zip while app.mp4 uses videofile.
            tempFileName = "videofile.zip";
        } else {
            tempFileName = "videofile";
        }

        threadCount = threadNum;
        this.callback = callback2;
    }

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    @Override
    public void onProgress() {
        if (callback != null) {
            callback.updateFileSize(downloadIndex, getFileSize());
        }
        // Skipped while a progress message is still queued, so a fast download cannot flood the
        // handler; the file size update above still goes out every time.
        if (!handler.hasMessages(5)) {
            dataMap = new HashMap<String, Object>();
            dataMap.put("downloadSize", downloadedSize);
            dataMap.put("size", getFileSize());
            // 方便系统调用回调显示进度
            dataMap.put("percent", percent);
            sendMessage(dataMap, 5);
        }
    }

    @Override
    public void checkStall() throws Exception {
        if (downloadedSize > last) {
            stuckTime = 0;
            last = downloadedSize;
        }
        // 发现要停止的立即停止
        if (stopped) {
            this.running = false;
        } else {
            // Stall counting only advances when no progress message is pending and the download is
            // below 100 percent.
            if (!handler.hasMessages(5) && percent < 100) {
                stuckTime++;
                dataMap = new HashMap<String, Object>();
                // Error 12 after more than 600 counted calls with no growth; the service re-queues
                // the task for that code.
                if (last == downloadedSize && stuckTime > 10 * 60) {
                    dataMap.put("errorType", 12);
                    sendMessage(dataMap, -1);
                    this.running = false;
                    stop(true);
                } else {
                    // Otherwise a progress message is posted so the display keeps refreshing even
                    // without new bytes.
                    dataMap.put("downloadSize", downloadedSize);
                    dataMap.put("size", getFileSize());
                    // 方便系统调用回调显示进度
                    dataMap.put("percent", percent);
                    sendMessage(dataMap, 5);
                }
            }
        }

        // 下载完成后结束下载
        if (downloadedSize >= getFileSize()) {
            // Completion is judged by size alone: once downloadedSize reaches getFileSize the
            // download ends with either 8 or error 11.
            dataMap = new HashMap<String, Object>();
            dataMap.put("downloadSize", downloadedSize);
            dataMap.put("size", getFileSize());
            // 校验下载的文件，校验不通过时报错
            boolean invalid = false;
            if (callback != null) {
                invalid = callback.isInvalid(fileSize, downloadIndex);
            }
            if (invalid) {
                dataMap.put("errorType", 11);
                sendMessage(dataMap, -1);
            } else {
                sendMessage(dataMap, 8);
            }
            this.running = false;
            stop(true);
        }
    }

    private void sendMessage(Map<String, Object> data, int status) {
        if (data == null) {
            return;
        }
        Message msg = new Message();
        msg.what = status;
        // Added here so every message, whatever its code, carries the index the service matches
        // on.
        data.put("downloadIndex", downloadIndex);
        msg.obj = data;
        handler.sendMessage(msg);
    }
}
