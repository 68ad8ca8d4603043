/*
 * Downloads url into one preallocated file over threadCount parallel HTTP Range requests, with
 * each worker thread writing its own contiguous block at its offset. download() reads the size
 * through connect() and loads or resets per-thread resume lengths in DownloadTempDao, keyed by the
 * file's absolute path. It then starts the workers and blocks, calling the subclass's checkStall()
 * once a second under the same lock the workers use to report progress. When running turns false,
 * the record is deleted if the file is complete; otherwise the current lengths are written back so
 * a later download() resumes.
 */
package com.obdera.download.db;

import android.content.Context;

import com.obdera.download.down.DownloadTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 多线程下载器的基类（FileDownloader、AddonDownloader、VideoDownloader）：把 url 下载到 path/tempFileName，
 * threadCount 个分段（Range）连接同时下载；download() 阻塞，下载期间每秒调用一次 checkStall()。
 * 有 context 时各线程已下载的长度记在 DownloadTempDao 里（以文件路径为键），暂停后再下载从断点续传，下载完删除记录。
 */
public abstract class BaseDownloader {

    protected Context context;
    protected DownloadTask task;
    protected String url; // 下载地址
    protected String path; // 保存目录
    protected String tempFileName; // 保存的文件名
    protected int threadCount = 1;
    /**
     * Taken from Content-Length in download(); reads of it before that return 0.
     */
    protected int fileSize; // 文件总大小
    /**
     * Changed only inside the synchronized addDownloaded(), so progress reports see totals that
     * only grow.
     */
    protected volatile int downloadedSize; // 已下载大小
    protected volatile int percent; // 已下载百分比
    protected volatile boolean stopped; // 要求停止
    /**
     * The only exit of download()'s once-a-second loop; checkStall() or release() must clear it.
     */
    protected volatile boolean running = true; // 监控循环是否继续
    protected HttpURLConnection connection;
    /**
     * Null until download() starts the workers, which is why stop() checks for null.
     */
    private Thread[] threads;
    private DownloadTempDao tempDao; // 断点记录
    private String recordPath; // 断点记录的键：目标文件路径
    /**
     * Thread index to bytes already written in that thread's block, resumed bytes included;
     * guarded by its own monitor and persisted by saveThreadLengths().
     */
    private final Map<Integer, Integer> threadLengths = new HashMap<Integer, Integer>(); // 各线程已下载长度

    /** 下载有了进展时调用（下载线程里） */
    public abstract void onProgress();

    /** 下载时每秒调用一次，判断完成、停止或卡住；置 running=false 结束下载 */
    public abstract void checkStall() throws Exception;

    public int getFileSize() {
        return fileSize;
    }

    /**
     * 打开到 url 的连接（保存在 connection 里），服务器回答 200 时返回 true
     */
    public boolean connect(String url) throws Exception {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Only an exact 200 counts, so a 206 or any other status returns false.
        return connection.getResponseCode() == 200;
    }

    /**
     * url, path and tempFileName must be set first; throws when the server doesn't answer 200 or
     * gives no usable size.
     */
    public void download() throws Exception {
        if (!connect(url)) {
            throw new Exception("responseCode=" + connection.getResponseCode());
        }
        // getContentLength() gives -1 when the header is absent or doesn't fit in an int, and the
        // check below rejects that.
        fileSize = connection.getContentLength();
        connection.disconnect();
        if (fileSize <= 0) {
            throw new Exception("unknown file size");
        }
        File file = new File(path, tempFileName);
        int count = Math.max(1, threadCount);
        // Ceiling division: for fileSize 10 and count 3, block is 4, so the blocks are bytes 0-3,
        // 4-7 and 8-9.
        int block = (fileSize + count - 1) / count;
        recordPath = file.getAbsolutePath();
        Map<Integer, Integer> saved = new HashMap<Integer, Integer>();
        if (context != null) {
            tempDao = new DownloadTempDao(context);
            saved = tempDao.loadThreadLengths(recordPath);
        }
        // 已有的记录只在文件还在、大小一致、线程数相同时沿用，否则从头下载
        if (saved.size() != count || !file.exists() || file.length() != fileSize) {
            saved.clear();
            for (int i = 0; i < count; i++) {
                saved.put(i, 0);
            }
            if (tempDao != null) {
                tempDao.deleteThreads(recordPath);
                tempDao.saveThreadLengths(recordPath, saved);
            }
            // The whole length is preallocated so each worker can seek straight to its offset;
            // this happens only on a fresh start, so resumed bytes are kept.
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            raf.setLength(fileSize);
            raf.close();
        }
        threadLengths.putAll(saved);
        int done = 0;
        for (int length : saved.values()) {
            done += length;
        }
        // Reset, then add the resumed total: saved lengths 100, 0 and 50 start progress at 150.
        downloadedSize = 0;
        addDownloaded(done);
        threads = new Thread[count];
        for (int i = 0; i < count; i++) {
            final int threadId = i;
            // Block start plus the bytes already done: with block 4, thread 1 with 2 saved bytes
            // starts at 6 and ends at 7.
            final int start = i * block + saved.get(i);
            // The end is inclusive and clipped for the last block; with fileSize 2 and count 3,
            // thread 2 gets start 2 and end 1 and fetches nothing.
            final int end = Math.min(fileSize, (i + 1) * block) - 1;
            final File target = file;
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    fetch(target, threadId, start, end);
                }
            });
            threads[i].start();
        }
        while (running) {
            Thread.sleep(1000);
            // 与各线程的 progress 同一把锁：报出的已下载大小按先后不会倒退
            synchronized (this) {
                checkStall();
            }
        }
        for (Thread t : threads) {
            // Waits at most 2 s per thread, so download() can return while a worker is still
            // inside a read.
            t.join(2000);
        }
        if (tempDao != null) {
            if (downloadedSize >= fileSize) {
                tempDao.deleteThreads(recordPath);
            } else {
                saveThreadLengths();
            }
        }
    }

    /**
     * Requests the inclusive range start..end and writes it at the same offset; start > end means
     * the block is already complete.
     */
    private void fetch(File file, int threadId, int start, int end) {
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
            // Caps the reads at this block's size, so a longer response can't overwrite the next
            // thread's block.
            int remaining = end - start + 1;
            while (!stopped && remaining > 0 && (len = in.read(buf, 0, Math.min(buf.length, remaining))) != -1) {
                raf.write(buf, 0, len);
                remaining -= len;
                // Updated before progress(), so a later saveThreadLengths() never records fewer
                // bytes than were reported.
                synchronized (threadLengths) {
                    threadLengths.put(threadId, threadLengths.get(threadId) + len);
                }
                progress(len);
            }
            raf.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveThreadLengths() {
        synchronized (threadLengths) {
            for (Map.Entry<Integer, Integer> entry : threadLengths.entrySet()) {
                tempDao.updateThreadLength(recordPath, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 加上一个线程刚写入的长度并报告进度。多个线程同时下载时，加长度和读长度报告必须在同一把锁里，
     * 否则先读到较小长度的线程可能后发出进度，进度就倒退了
     */
    private synchronized void progress(int len) {
        addDownloaded(len);
        onProgress();
    }

    /**
     * The long product keeps downloadedSize * 100 from overflowing past about 21 MB; for example,
     * 512 of 2048 bytes gives 25.
     */
    private synchronized void addDownloaded(int len) {
        downloadedSize += len;
        percent = (int) (downloadedSize * 100L / fileSize);
    }

    /** 停止下载；stopThreads 为 true 时同时打断下载线程 */
    public void stop(boolean stopThreads) {
        // Workers check this flag before each read; interrupting them as well is optional.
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
        // Ends download()'s loop at its next wake-up, within a second.
        running = false;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
