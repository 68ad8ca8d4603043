/*
 * Downloads one block of a file with an HTTP Range request and writes it at that block's offset in
 * the target file. FileDownloader creates one per thread id, starting from 1, and passes the block
 * size and the bytes already saved for that block, so the thread resumes from there. Each chunk
 * read is reported back through saveProgress and addDownloaded, and reading stops early once the
 * downloader is paused. The finished and failed flags are polled by FileDownloader, which replaces
 * failed threads.
 */
package com.obdera.jmlpalmtop.prepare.util;

import com.android.volley.toolbox.q;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private URL url;// 下载链接地址
    private File targetFile;
    private int blockSize;//每条线程下载的大小
    private boolean finished = false;//该线程是否完成下载
    private FileDownloader downloader;//整个文件的下载对象
    private int downloadedLength;//已经下载的大小
    private int threadId = -1;//线程id
    private boolean failed = false;//下载是否失败

    public DownloadThread(FileDownloader downloader, URL url, String path, String fileName, int blockSize, int downloadedLength, int threadId) {
        this.url = url;
        this.blockSize = blockSize;
        this.downloader = downloader;
        this.threadId = threadId;
        this.downloadedLength = downloadedLength;
        this.targetFile = new File(path,fileName);
    }

    @Override
    public void run() {


        // A block that is already complete makes run return at once, leaving both finished and
        // failed false.
        if (downloadedLength < blockSize) {//设置下载的位置
            // Thread ids start at 1, so block n begins at blockSize*(n-1); for example, blockSize
            // 500, thread 2 and 120 bytes saved give startPos 620.
            final int startPos = blockSize * (threadId - 1) + downloadedLength;

            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Referer", url.toString());
                connection.setRequestProperty("Charset", "UTF-8");
                // Inclusive end of this block: thread 2 with blockSize 500 ends at 999; for the
                // last block this can pass the file end, so it is clamped to fileSize.
                int endPos = blockSize * threadId - 1;//设置结束位置
                if (endPos > downloader.getFileSize()) {
                    endPos = downloader.getFileSize();
                }
                connection.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                connection.setRequestProperty("User-Agent",q.a);
                connection.setRequestProperty("Connection", "Keep-Alive");

                Logger.debug(DownloadThread.this.getClass().getSimpleName(), "线程id" + threadId + "开始位置" + startPos + "，结束位置" + endPos);
                connection.connect();
            } catch (IOException e1) {
                // Setup failures mark the thread failed, so the polling loop starts a replacement
                // from the saved progress.
                e1.printStackTrace();
                failed = true;
                return;
            }
            try {
                int responseCode = connection.getResponseCode();
                Logger.debug(DownloadThread.this.getClass().getSimpleName(), "线程id" + threadId + "，响应码=" + responseCode);
                // Only 206 Partial Content is accepted; any other status is logged and the thread
                // ends with neither flag set.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    InputStream is = connection.getInputStream();
                    byte[] buffer = new byte[100 * 1024];
                    int len = 0;
                    // Mode rwd writes each chunk's content synchronously to storage before that
                    // chunk's progress is recorded.
                    RandomAccessFile randOut = new RandomAccessFile(targetFile, "rwd");

                    randOut.seek(startPos);
                    // Checking isPaused after every read stops the loop within one chunk of a
                    // pause; the thread is still marked finished afterwards.
                    while ((len = is.read(buffer, 0, buffer.length)) != -1 && !downloader.isPaused()) {
                        randOut.write(buffer, 0, len);
                        downloadedLength = downloadedLength + len;
                        //下载线程每下载一段数据就保存到数据库中记录当前已下载的大小
                        downloader.saveProgress(threadId, downloadedLength);
                        downloader.addDownloaded(len);//累加总的已下载大小
                    }
                    randOut.close();
                    is.close();
                    finished = true;
                } else {
                    Logger.debug(DownloadThread.this.getClass().getSimpleName(), "线程id" + threadId + "，异常状态码" + responseCode);
                }
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
                failed = true;
                Logger.debug(DownloadThread.this.getClass().getSimpleName(), "线程id" + threadId + "，异常" + e.toString());
            }catch (Exception e) {
                e.printStackTrace();
                failed = true;
                Logger.debug(DownloadThread.this.getClass().getSimpleName(), "线程id" + threadId + "，异常" + e.toString());
            }
        }

    }
    public boolean isFinished() {
        return finished;
    }
    public boolean isFailed() {
        return failed;
    }
}
