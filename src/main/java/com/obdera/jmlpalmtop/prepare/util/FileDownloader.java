/*
 * Downloads one file over HTTP with a fixed number of range threads and resumes from progress
 * stored in the database. start2 checks the url and save path, creates the file and starts a
 * DownloadWorker. That worker calls prepareDownload, which probes the url, sizes the file and
 * loads saved per-thread lengths; it then launches DownloadThread instances, rewrites their
 * progress rows and polls every pollInterval milliseconds. Worker threads report back through
 * saveProgress and addDownloaded. Progress, completion and errors go to a main-looper Handler,
 * which turns progress into an EventBus post and calls the listeners.
 */
package com.obdera.jmlpalmtop.prepare.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.volley.toolbox.q;
import com.obdera.download.listener.DownloadCompleteListener;
import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.log.Logger;
import com.obdera.simplelib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.simple.eventbus.EventBus;

public class FileDownloader {


    private Context context;//上下文内容
    private String url;//下载链接
    private String savePath;//保存路径
    protected int blockSize;//下载的文件内容块的大小
    private DownloadThread[] threads;//定义下载的线程对象
    protected int fileSize = 0;//文件的总大小
    protected File targetFile;//下载到本地保存的对象
    private HttpURLConnection connection = null;// 用于检测下载链接的连接
    protected int downloadedSize = 0;//下载文件已完成的总大小
    /**
     * Keys are thread ids starting at 1 and values are the bytes done in that block; the map is
     * filled from the database in prepareDownload and updated by saveProgress.
     */
    protected Map<Integer, Integer> threadProgress= new ConcurrentHashMap< Integer,Integer >();//根据线程Index存储下载到文件的线程下载进度;多线程访问该map时需要保证线程安全
    protected int progress;//已下载完成的百分比
    private int lastDownloadedSize=0;//上次采样时已下载的字节数
    protected int pollInterval=1000;//采样间隔
    /**
     * With pollInterval 1000, an error is reported after more than 600 polls without growth, about
     * ten minutes.
     */
    private int stallCount=0;//连续多次采样时间间隔内没有字节累计,判为连接异常
    protected boolean paused=false;//是否停止下载
    protected boolean running=true;//是否正常下载
    private Handler handler;//主线程的消息对象
    protected DownloadCompleteListener downloadListener;//完成下载接口
    protected DownloadErrorListener errorListener;//失败后调用的接口
    private String fileName;
    private File outputFile;//保存的文件对象

    public FileDownloader(Context context, String url, String filePath, String fileName) {
        this.context = context;
        this.url = url;
        this.savePath = filePath;
        this.fileName = fileName;
        EventBus.getDefault().register(this);
        initHandler();
    }

    /**
     * Synchronized because every running DownloadThread adds its chunk lengths here concurrently.
     */
    protected synchronized void addDownloaded(int size){
        downloadedSize+=size;
    }
    /**
     * Synchronized on the downloader, so one thread's map update and database update are not
     * interleaved with another thread's save.
     */
    protected synchronized void saveProgress(int threadId,int downloadedLength){
        threadProgress.put(threadId,downloadedLength);
        DownloadDao.updateProgress(fileName,threadId,downloadedLength);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getFileSize(){
        return fileSize;
    }
    /**
     * Empty hook that the worker calls after its loop when progress reached 100 or the download
     * was paused; subclasses can override it.
     */
    public void onComplete(){

    }

    /**
     * Set the listeners before calling this: an empty url or path and file creation failures call
     * errorListener directly and return.
     */
    public void start2() {
        if (StringUtil.isEmpty(url) || StringUtil.isEmpty(savePath)) {
            if (errorListener != null) {
                errorListener.onError("地址为空");
            }
            return;
        }
        //创建保存目录
        FileOps.makeDirs(savePath);
        outputFile = new File(savePath + fileName);
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                if (errorListener != null) {
                    errorListener.onError("无法生成文件" + e.toString());
                }
                return;
            }

        }
        // Resets flags and counters so the same instance can be started again; saved per-thread
        // lengths are added back to downloadedSize in prepareDownload.
        running=true;
        paused=false;
        downloadedSize=0;
        lastDownloadedSize=0;
        stallCount=0;
        final DownloadWorker dw=new DownloadWorker();
        dw.start();
    }

    /**
     * 内部线程
     */
    class DownloadWorker extends Thread{
        @Override
        public void run(){
            try {
                prepareDownload();
                RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");
                // Pre-sizing the file lets each thread seek to its block offset and write on its
                // own.
                if (fileSize > 0) {//对randoutfile进行初始化,大小就是网络文件的大小
                    randOut.setLength(fileSize);
                }
                randOut.close();
                URL urlObj = new URL(url);
                //记录的线程数与当前线程数不一致时重置进度
                if (threadProgress.size()!= threads.length){
                    threadProgress.clear();
                    for (int i = 0; i < threads.length; i++) {
                        threadProgress.put(i+1, 0);//初始化每个线程
                    }
                    downloadedSize = 0;
                }
                for (int i = 0; i < threads.length; i++) {//开启线程进行下载
                    int downloadedLength = threadProgress.get(i+1);
                    // A thread is skipped when its block is complete; its slot stays null and the
                    // poll loop ignores it.
                    if (downloadedLength < blockSize && downloadedSize < fileSize) {//该线程未完成下载时,继续下载
                        threads[i] = new DownloadThread(FileDownloader.this, urlObj, savePath, fileName, blockSize, threadProgress.get(i+1), i+1);
                        threads[i].setPriority(7);
                        threads[i].start();
                    }else{
                        threads[i] = null;//表示线程完成下载任务
                    }
                }
                // Deleting before inserting leaves one row per thread id, which updateProgress
                // then rewrites.
                DownloadDao.deleteThreadProgress(fileName);
                DownloadDao.saveThreadProgress(fileName,threadProgress);

                while (running){//循环判断所有线程是否完成下载
                    Thread.sleep(pollInterval);
                    // running stays false only if every non-null thread reports finished in this
                    // pass.
                    running=false;
                    for (int i = 0; i < threads.length; i++){//循环判断所有线程是否完成下载
                        if (threads[i] != null && !threads[i].isFinished()){//如果发现线程未完成下载
                            running=true;//设置标志为下载没有完成
                            // A failed thread is replaced by a new one that starts from the length
                            // last stored in threadProgress.
                            if (threads[i].isFailed()){//发现下载失败,再重新下载
                                threads[i] = new DownloadThread(FileDownloader.this, urlObj, savePath, fileName, blockSize, threadProgress.get(i+1), i+1);
                                threads[i].setPriority(7);
                                threads[i].start();
                            }
                        }
                    }
                    // Truncated integer percent: 740 of 1000 bytes gives 74.
                    progress= (int)((downloadedSize/ (float) fileSize)*100);
                    Logger.debug(FileDownloader.class.getSimpleName(),"已下载"+downloadedSize+"，百分比"+progress);
                    if(downloadedSize>lastDownloadedSize){
                        stallCount=0;
                        lastDownloadedSize=downloadedSize;
                    }
                    // When paused, the loop ends on this pass, so setPaused(true) stops both the
                    // polling and the read loops of the worker threads.
                    if(!paused){
                        if(progress<100){
                            stallCount++;//连续600次采样已下载的文件大小没有增长时，判为下载失败
                            if (lastDownloadedSize == downloadedSize&&stallCount > 600) {
                                handler.sendEmptyMessage(errorCode);
                                running=false;
                                // 设置为停止状态
                                paused=true;
                            } else {
                                Message msg = handler.obtainMessage(progressCode, progress);
                                handler.sendMessage(msg);// 发消息通知界面更新进度条
                            }
                        }
                    }
                    else{
                        running=false;
                    }
                    // Completion is decided by the byte count, not by the threads' finished flags.
                    if(downloadedSize>=getFileSize()){
                        handler.sendMessage(handler.obtainMessage(completeCode));// 发消息文件下载完毕
                        running=false;
                        // 设置为停止状态
                        paused=true;
                    }

                } 	// end of while(running)
                // Saved progress is removed only once the whole file has been downloaded.
                if (downloadedSize >= getFileSize()) {
                    DownloadDao.deleteThreadProgress(fileName);
                }
                if (progress >= 100 || paused) {
                    onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(errorCode);// 发消息通知下载失败
                Logger.debug(FileDownloader.class.getSimpleName(), "下载失败");
            }
        }
    }


    //初始化设置
    private void prepareDownload() throws Exception{
        // Two download threads; blockSize and the thread-id keys are all derived from this array
        // length.
        threads = new DownloadThread[2];//下载线程数
        if (isUrlAvailable(url)) {
            // Reads the probe connection that connectAndGetResponseCode left in the field; a
            // missing Content-Length gives -1 and aborts.
            fileSize = connection.getContentLength();
            if (fileSize <= 0) {
                throw new RuntimeException("Unkown file size ");
            }
            //存储在sdcard下的对象
            if (StringUtil.isNotEmpty(savePath)) {
                FileOps.makeDirs(savePath);
                targetFile = new File(savePath, fileName);// 新建一个文件对象存放网络的数据
            }
            //判断文件是否存在
            if (targetFile.exists()){
                //判断文件大小是否改变了
                if ( targetFile.length() != fileSize){
                    Logger.debug(FileDownloader.class.getSimpleName(), "文件大小变化，上次%"+ targetFile.length());
                    targetFile.delete();//删除这个文件
                    //删除这个文件对应的数据库记录
                    DownloadDao.deleteThreadProgress(fileName);
                }
            } else {
                // With no local file, old progress rows do not apply and are removed.
                DownloadDao.deleteThreadProgress(fileName);
            }
            //读取数据库的线程下载信息
            //map集合,用于存储其他线程已经下载的文件大小
            Map<Integer, Integer> logdata = DownloadDao.queryThreadProgress(fileName);
            if (logdata.size() > 0) {//如果存在记录
                for (Map.Entry<Integer, Integer> entry : logdata.entrySet()){
                    threadProgress.put(entry.getKey(), entry.getValue());//把各条线程已经下载的数据长度放入ConcurrentHashMap中
                }
            }
            //如果已经下载的数据的线程数和现在设置的线程数相同，则计算所有线程已下载的数据总长度
            if (threadProgress.size() == threads.length) {
                for (int i = 0; i < threads.length; i++) {
                    //计算已下载的长度
                    downloadedSize = downloadedSize + threadProgress.get(i+1);
                }
            }
            // Ceiling division: fileSize 1001 over 2 threads gives 501, so block 2 covers bytes
            // 501 onward, clamped at the end.
            blockSize = (fileSize % threads.length) == 0 ? fileSize / threads.length : fileSize / threads.length + 1;//计算每个线程应该下载的长度，线程数*下载数=总大小
            progress= (int)((downloadedSize/ (float) getFileSize())*100);
            Logger.debug(FileDownloader.class.getSimpleName(), "文件总大小" + fileSize + "，下载块大小" + blockSize);
            // Sends the resumed percentage before any download thread starts.
            Message msg = handler.obtainMessage(progressCode, progress);
            handler.sendMessage(msg);
        }else{
            // Reached for any probe status other than 200, and also when the probe threw, since
            // isUrlAvailable returns false then.
            throw new Exception("responseCode not equal 200 ");
        }
    }

    /**
     * 判断下载链接是否可以访问
     */
    public boolean isUrlAvailable(String urlStr) throws Exception{
        URL url = new URL(urlStr);
        boolean flag = false;
        Logger.debug(FileDownloader.class.getSimpleName(), "下载地址：" + urlStr);
        try {
            // A failed name lookup is caught below and treated as unavailable, like a non-200
            // response.
            Logger.debug(FileDownloader.class.getSimpleName(), "ip地址" + InetAddress.getByName(url.getHost()).getHostAddress());
            int responseCode=connectAndGetResponseCode(urlStr,url);
            Logger.debug(FileDownloader.class.getSimpleName(), "响应码" + responseCode);
            if (responseCode==HttpURLConnection.HTTP_OK) {
                flag=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    // 定义整数常量，代表进度更新
    static final int progressCode=0x4001;
    // 定义整数常量，代表进度完成
    static final int completeCode=0x4002;
    // 定义整数常量，代表进度出错
    static final int errorCode=0x40013;

    private void initHandler() {

        // Bound to the main looper, so listener callbacks and EventBus posts run on the UI thread
        // whichever thread sent the message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case progressCode:
                        // Progress is posted as a Bundle holding the percent as text under key
                        // progress, on the download_progress tag; nothing is posted when context
                        // is null.
                        if (context != null ) {
                            Logger.debug(FileDownloader.class.getSimpleName(), String.valueOf(msg.obj));
                            String text = String.valueOf(msg.obj);
                            Bundle bundle=new Bundle();
                            bundle.putString("progress",text);
                            EventBus.getDefault().post(bundle, "download_progress");
                        }
                        break;
                    case completeCode:
                        if (downloadListener != null) {
                            downloadListener.onComplete();
                        }
                        break;
                    case errorCode:
                        if (errorListener != null) {
                            errorListener.onError("下载失败,url="+url);
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    public void setDownloadListener(DownloadCompleteListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setErrorListener(DownloadErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    private int connectAndGetResponseCode(String urlStr,URL url)throws IOException{
        // Kept in a field so prepareDownload can read the content length afterwards;
        // Accept-Encoding identity asks for an uncompressed body, so that length matches the file.
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Accept-Language", "zh-CN");
        connection.setRequestProperty("Referer", urlStr);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent",q.a);
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.connect();
        return connection.getResponseCode();
    }
}
