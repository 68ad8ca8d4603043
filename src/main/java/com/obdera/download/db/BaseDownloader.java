package com.obdera.download.db;

import android.content.Context;

import com.obdera.download.down.DownloadTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DRAFT by h_download (not in the tree; com.obdera.download.db is not its package): only the members
 * com.obdera.download.down.FileDownloader and DownloadService use. Downloads url into path/tempFileName with
 * threadCount ranged connections; download() blocks, calling checkStall() once a second while running.
 */
public abstract class BaseDownloader {

    protected Context context;
    protected DownloadTask task;
    protected String url; // 下载地址
    protected String path; // 保存目录
    protected String tempFileName; // 保存的文件名
    protected int threadCount = 1;
    protected int fileSize; // 文件总大小
    protected volatile int downloadedSize; // 已下载大小
    protected volatile int percent; // 已下载百分比
    protected volatile boolean stopped; // 要求停止
    protected volatile boolean running = true; // 监控循环是否继续
    protected HttpURLConnection connection;
    private Thread[] threads;

    /** 下载有了进展时调用（下载线程里） */
    public abstract void onProgress();

    /** 下载时每秒调用一次，判断完成、停止或卡住；置 running=false 结束下载 */
    public abstract void checkStall() throws Exception;

    public int getFileSize() {
        return fileSize;
    }

    public void download() throws Exception {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (connection.getResponseCode() != 200) {
            throw new Exception("responseCode=" + connection.getResponseCode());
        }
        fileSize = connection.getContentLength();
        connection.disconnect();
        if (fileSize <= 0) {
            throw new Exception("unknown file size");
        }
        File file = new File(path, tempFileName);
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(fileSize);
        raf.close();
        int count = Math.max(1, threadCount);
        int block = (fileSize + count - 1) / count;
        threads = new Thread[count];
        for (int i = 0; i < count; i++) {
            final int start = i * block;
            final int end = Math.min(fileSize, start + block) - 1;
            final File target = file;
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(target, start, end);
                }
            });
            threads[i].start();
        }
        while (running) {
            Thread.sleep(1000);
            checkStall();
        }
    }

    private void fetch(File file, int start, int end) {
        if (start > end) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            InputStream in = conn.getInputStream();
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.seek(start);
            byte[] buf = new byte[8192];
            int len;
            while (!stopped && (len = in.read(buf)) != -1) {
                raf.write(buf, 0, len);
                addDownloaded(len);
                onProgress();
            }
            raf.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void addDownloaded(int len) {
        downloadedSize += len;
        percent = (int) (downloadedSize * 100L / fileSize);
    }

    /** 停止下载；stopThreads 为 true 时同时打断下载线程 */
    public void stop(boolean stopThreads) {
        stopped = true;
        if (stopThreads && threads != null) {
            for (Thread t : threads) {
                if (t != null) {
                    t.interrupt();
                }
            }
        }
    }

    public void release() {
        stop(true);
        running = false;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
