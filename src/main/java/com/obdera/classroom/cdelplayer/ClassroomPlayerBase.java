/*
 * Plays classroom courseware either from the network or from a downloaded directory, and reports
 * failures to the inherited listener as numeric codes. Online, play leads to requestPlayUrl, which
 * builds a URL (optionally after fetching an IP) and hands it to startPlayback. retryPlay then
 * walks a fallback chain: a stored IP, then the domain URL, then a cached "#"-separated IP list
 * indexed by ipIndex. Offline, checkVideoFile and playLocal locate videofile.mp4 and either play
 * it directly or decrypt it first; when decryption fails, downloadTask fetches the file again.
 * Each playFile call is preceded by arming message 1 on playHandler, whose timeout calls the
 * subclass's playNext if playback has not started; play must run first because it sets courseWare
 * and downloadPath, which the local and reset paths read.
 */
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.u;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.classroom.ClassroomResources;
import com.obdera.classroom.cdelplayer.request.IpListRequest;
import com.obdera.classroom.cdelplayer.request.IpRequest;
import com.obdera.classroom.cdelplayer.util.FileDecryptor;
import com.obdera.classroom.cdelplayer.util.PlayUrlBuilder;
import com.obdera.classroom.cdelplayer.util.UrlPlayTask;
import com.obdera.classroom.cwarepackage.CourseWare2;
import com.obdera.classroom.cwarepackage.download.DownloadUrlUtil;
import com.obdera.classroom.cwarepackage.download.VideoDownloader;
import com.obdera.encode.Encode;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.PathUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.crypto.BadPaddingException;

/**
 * 课堂教学中播放
 */
public abstract class ClassroomPlayerBase extends BasePlayer {

    private String logTag = "CdelBasePlayer";
    protected CourseWare2 courseWare;
    /**
     * Holds the URL most recently passed to startPlayback, so after an IP substitution it carries
     * the IP host, and tryNextIp builds further candidates from it.
     */
    protected String playUrl = "";// 完整地址
    /**
     * Domain-based URL kept for a single fallback in retryPlay, which clears it after use so that
     * the next retry moves on to the IP list.
     */
    public String lastPlayUrl = ""; // 域名播放地址
    /**
     * Index of the next ipList entry to try; tryNextIp increments it after each use, and
     * onUnavailable compares it with the list length to decide whether all IPs are spent.
     */
    protected int ipIndex = 0;
    /**
     * 播放器是否就绪
     */
    protected boolean ready = false;
    protected boolean autoPlay = true;
    protected String token = "";
    protected String userId = "";
    protected int playMode = 1;
    private final int mode = 1;

    /**
     * "#"-separated IP list fetched once by requestIpList and then reused on every later retry.
     */
    private String ipList;
    /**
     * First field of the IpRequest response; it is cleared right after it is used so the same IP
     * is not applied twice.
     */
    private String ipAddress;

    protected ClassroomPlayerBase(Activity activity, int playPosition) {
        super(activity, playPosition);
    }
    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean b) {
        this.ready = b;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * 获取api返回的IP，以IP+域名方式提供播放地址
     */
    protected void requestPlayUrl(String fileID, String fileName) {
        // Without a network the player stops and reports 4097 instead of queuing a request.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            stop();
            if(listener!=null){
                listener.onError(4097);
            }
            return;
        }
        // Captured once so the direct, IP-based and fallback URLs of this request all share the
        // same timestamp.
        final String timeStamp = TimeUtil.format(new Date());
        if (PlayModeConfig.useDirectUrl()) {
            playUrl = PlayUrlBuilder.build(fileID, fileName, "", timeStamp);
            lastPlayUrl = playUrl;
            startPlayback(lastPlayUrl);
        } else {
            IpRequest request = new IpRequest(this.userId, this.token, this.activity, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response is read as "IP#extra": the first field is the host to
                    // substitute and the second, if present, is passed to PlayUrlBuilder. For
                    // example, "A#X" builds the URL with extra X and plays it with host A, while
                    // "#X" leaves data[0] empty and plays the domain URL.
                    String[] data = response.split("#");
                    if (data.length > 0) {
                        ipAddress = data[0];
                        String extra = data.length > 1 ? data[1] : "";
                        playUrl = PlayUrlBuilder.build(fileID, fileName, extra, timeStamp);
                        // lastPlayUrl keeps the domain form so retryPlay can fall back to it after
                        // the IP attempt.
                        lastPlayUrl = playUrl;
                        if (StringUtils.isNotEmpty(ipAddress)) {
                            String url = StringUtils.replaceHostWithIp(playUrl, ipAddress);
                            Logger.info(logTag, "优先请求指定ip，地址" + url);
                            startPlayback(url);
                            ipAddress = "";
                        } else {
                            startPlayback(playUrl);
                            Logger.info(logTag, "优先请求指定ip，地址" + playUrl);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String error = u.a(volleyError, activity);
                    Logger.error(logTag, error + "获取单个IP失败");
                    // On failure the URL is rebuilt without the extra field and played through the
                    // domain; lastPlayUrl is left unchanged.
                    final String url = PlayUrlBuilder.build(fileID, fileName, "", timeStamp);
                    startPlayback(url);
                }
            });
            // Volley policy of a 3-second timeout, zero retries and backoff multiplier 1, so a
            // slow IP service falls back to the domain URL quickly.
            request.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(request, this.logTag);

        }
    }

    /**
     * 从网络加载地址
     *
     * @param playUrl 视频地址
     */
    private void startPlayback(final String playUrl) {
        // Set before resetEncodeFile so the reset treats the source as network and leaves the
        // downloaded file untouched.
        fromNetwork = true;
        resetEncodeFile();
        this.playUrl = playUrl;
        // Nothing happens once the activity is gone or finishing, so no listener callback is made
        // in that case either.
        if (this.activity != null && !this.activity.isFinishing()) {
            if (StringUtils.isEmpty(playUrl)) {
                if (listener != null) {
                    listener.onError(-1);
                }
                Logger.error(logTag, "播放地址是空的" + playUrl);
                return;
            }
            // The task reports through two callbacks: onAvailable starts playback, and
            // onUnavailable chooses between the next attempt and a final error.
            new UrlPlayTask(playUrl) {

                @Override
                protected void onAvailable() {
                    try {
                        // Any earlier timeout is removed first so only one message 1 is pending;
                        // if playback has not begun within 25 seconds, playHandler calls playNext.
                        playHandler.removeMessages(1);
                        playHandler.sendEmptyMessageDelayed(1, 25 * 1000);
                        playFile(playUrl);
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onUnavailable() {
                    // Ignored when something is already playing, so a late failure does not
                    // interrupt a working stream.
                    if (!isPlaying()) {
                        // Once IP-list retries have begun (ipIndex above 0), the list length
                        // bounds them. With "A#B#C", ipIndex is 3 after the third IP, so the next
                        // failure stops with 4099 instead of calling playNext.
                        if (ipIndex > 0 && StringUtils.isNotEmpty(ipList)) {
                            String[] ipArr = ipList.split("#");
                            if (ipIndex >= ipArr.length) {
                                stop();
                                if (listener != null) {
                                    listener.onError(4099);
                                }
                            } else {
                                playNext();
                            }
                        } else {
                            playNext();
                        }
                    }
                }
            };
            // Makes the hardware volume keys adjust the media stream while this activity has
            // focus.
            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 判断视频文件是否为一般的视频文件
     *
     * @param path 视频文件路径
     */
    protected boolean isValidVideoFile(String path) {
        // Counts zero bytes among the first 100 bytes; fewer than 20 counts as a plain video. For
        // example, 5 zeros gives true and 25 gives false.
        int chNum = 0;
        try {
            RandomAccessFile bF = new RandomAccessFile(new File(path), "r");
            byte[] data = new byte[100];
            bF.read(data, 0, 100);
            for (int i = 0; i < 100; ++i) {
                if (data[i] == 0) {
                    ++chNum;
                }
            }
            bF.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be read counts as a plain video, so playLocal then tries to play
            // it directly rather than decrypt it.
            return true;
        }
        return chNum < 20;
    }

    /**
     * 播放本地
     *
     * @param ware 课件对象
     * @param path 课件地址
     */
    private void playLocal(CourseWare2 ware, String path) {
        // Marks the source as local so resetEncodeFile may act on the downloaded file.
        fromNetwork = false;
        // Repeats the existence check because downloadTask calls this method directly after a
        // download, without going through play.
        if (!checkVideoFile(path)) {
            return;
        }
        if (this.activity != null && !this.activity.isFinishing()) {
            String decryptPath = PathUtil.getDecryptPath(this.activity);
            if (StringUtils.isEmpty(path) || StringUtils.isEmpty(decryptPath)) {
                ToastUtil.show(activity.getApplicationContext(), "读取下载课件失败！");
                return;
            }
            int ret;
            // In every path here, the video is the file videofile.mp4 inside the courseware
            // directory.
            String proxyFile = path + File.separator + "videofile.mp4";
            try {
                // When Encode.isEncode returns 0, the file goes through Encode.Encodefile4self
                // with the decrypt path. Its return value is only logged and any exception is
                // swallowed, so playback continues either way.
                if (Encode.isEncode(proxyFile) == 0) {
                    ret = Encode.Encodefile4self(proxyFile, PathUtil.getDecryptPath(activity));
                    Logger.info(logTag, "encodefile4self ret is:" + ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In new-version mode the file is played directly when its header looks plain and
            // decrypted otherwise; the else branch, used outside that mode, always decrypts.
            if (PlayModeConfig.isNewVersion()) {
                // 新版本
                if (!new File(proxyFile).exists()) {
                    // Swaps between the sdcard0 and sdcard1 roots when the file is missing. Both
                    // path and proxyFile then point at the other root.
                    if (path.contains("sdcard0")) {
                        path = path.replace("sdcard0", "sdcard1");
                    } else if (path.contains("sdcard1")) {
                        path = path.replace("sdcard1", "sdcard0");
                    }
                    proxyFile = path + File.separator + "videofile.mp4";
                }
                // A plain header needs no decryption, so a shorter 2-second timeout is armed than
                // on the decrypting paths.
                if (isValidVideoFile(proxyFile)) {
                    Logger.info(logTag, "video is new proxyFile");
                    this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    try {
                        playHandler.removeMessages(1);
                        playHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                        playFile(proxyFile);
                    } catch (Exception e) {
                        Logger.error(logTag, e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Logger.info(logTag, "video is old File");
                    try {
                        resetEncodeFile();
                        // Playback starts only if FileDecryptor reports success; a false result
                        // ends the attempt with no listener call.
                        if (FileDecryptor.decrypt(activity, path, decryptPath)) {
                            this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                            try {
                                playHandler.removeMessages(1);
                                playHandler.sendEmptyMessageDelayed(1, 3 * 1000);
                                playFile(
                                        path
                                                + File.separator
                                                + "videofile.mp4");
                            } catch (Exception e) {
                                Logger.error(logTag, e.toString());
                                e.printStackTrace();
                            }
                        }

                    } catch (BadPaddingException e) {
                        e.printStackTrace();
                        Logger.error(logTag, "读取下载课件失败！" + e.toString());
                        // A padding failure means the local copy cannot be decrypted. With a
                        // network, playUrl becomes the download URL and downloadTask re-downloads
                        // the file on a new thread, then plays it locally again; without a network
                        // a toast is shown.
                        if (NetworkUtil.isNetworkAvailable(this.activity)) {
                            this.playUrl = DownloadUrlUtil.buildDownloadUrl(ware, ware.getMediaType(), "");
                            Logger.info(logTag, this.playUrl);
                            new Thread(this.downloadTask).start();
                        } else {
                            ToastUtil.showRes(this.activity, ClassroomResources.StringResources.player_error_not_found_decrypt_file);
                        }
                    } catch (IOException e) {
                        // A missing or unreadable file only shows a toast; the listener is not
                        // told.
                        Logger.error(logTag, e.toString());
                        ToastUtil.showRes(this.activity, ClassroomResources.StringResources.player_error_not_found_file);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 为旧版VIP，使用加密方式播放
                resetEncodeFile();
                try {
                    // Unlike the new-version branch, only path is switched to the other sdcard
                    // root here, and the played file is rebuilt from it below.
                    String oldProxyFile = path + File.separator + "videofile.mp4";
                    if (!new File(oldProxyFile).exists()) {
                        if (path.contains("sdcard0")) {
                            path = path.replace("sdcard0", "sdcard1");
                        } else if (path.contains("sdcard1")) {
                            path = path.replace("sdcard1", "sdcard0");
                        }
                    }
                    if (FileDecryptor.decrypt(activity, path, decryptPath)) {
                        this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                        try {
                            playHandler.removeMessages(1);
                            playHandler.sendEmptyMessageDelayed(1, 3 * 1000);
                            playFile(
                                    path
                                            + File.separator
                                            + "videofile.mp4");
                        } catch (Exception e) {
                            Logger.error(logTag, e.toString());
                            e.printStackTrace();
                        }
                    }
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                    Logger.error(logTag, "读取下载课件失败！" + e.toString());
                    if (NetworkUtil.isNetworkAvailable(this.activity)) {
                        this.playUrl = DownloadUrlUtil.buildDownloadUrl(ware, ware.getMediaType(), "");
                        Logger.info(logTag, this.playUrl);
                        new Thread(this.downloadTask).start();
                    } else {
                        ToastUtil.showRes(this.activity, ClassroomResources.StringResources.player_error_not_found_decrypt_file);
                    }
                } catch (IOException e) {
                    Logger.error(logTag, e.toString());
                    ToastUtil.showRes(this.activity, ClassroomResources.StringResources.player_error_not_found_file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 重新播放
     */
    public void retryPlay() {
        // Retry order is a stored IP applied to playUrl, then the domain URL once, then the IP
        // list. Each of the first two is cleared after use, so repeated calls move down the chain.
        if (StringUtils.isNotEmpty(ipAddress)) {
            String url = StringUtils.replaceHostWithIp(this.playUrl, ipAddress);
            Logger.info(logTag, "ip地址=" + url);
            startPlayback(url);
            ipAddress = "";
        } else {
            if (StringUtils.isNotEmpty(lastPlayUrl)) {
                startPlayback(lastPlayUrl);
                Logger.info(logTag, "走域名，ip地址=" + lastPlayUrl);
                lastPlayUrl = "";
            } else {
                requestIpList();
            }
        }

    }

    /**
     * 获取IP列表
     */
    private void requestIpList() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            stop();
            if (listener != null)
                listener.onError(4097);
            return;
        }
        String url = AppInfo.getIpListUrl(activity);
        // The list is fetched only once; later calls reuse ipList and continue from the current
        // ipIndex.
        if (StringUtils.isNotEmpty(ipList)) {
            tryNextIp(ipList);
        } else {
            // 从网络中获取IP列表
            IpListRequest request = new IpListRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Cached before use so the next retry skips the request.
                    ipList = response;
                    tryNextIp(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String error = u.a(volleyError, activity);
                    Logger.error(logTag, error + "获取IP列表失败");
                    // Failing to fetch the list ends playback with 4099, just as exhausting it
                    // does.
                    stop();
                    if (listener != null)
                        listener.onError(4099);
                }
            });
            BaseApplication.getInstance().addToRequestQueue(request, this.logTag);
        }
    }

    /**
     * 播放下一个IP
     *
     * @param ipList ip列表
     */
    protected void tryNextIp(String ipList) {
        String url;
        if (StringUtils.isNotEmpty(ipList)) {
            Logger.info(logTag, ipList);
            // Takes the entry at ipIndex and puts it in place of playUrl's host. With "A#B" and
            // ipIndex 0, A is used and ipIndex becomes 1; once ipIndex reaches 2, the player stops
            // with 4099.
            String[] ipArr = ipList.split("#");
            if (ipIndex < ipArr.length) {
                String ip = ipArr[ipIndex];
                url = StringUtils.replaceHostWithIp(playUrl, ip);
                ipIndex++;
                Logger.info(logTag, "第" + ipIndex + "次ip，地址" + url);
                startPlayback(url);
            } else {
                stop();
                if (listener != null)
                    listener.onError(4099);
            }
        } else {
            // An empty list is handled like an exhausted one.
            stop();
            if (listener != null)
                listener.onError(4099);
        }
    }


    protected Runnable downloadTask = new Runnable() {
        // Runs on the plain Thread started by playLocal, so the download, the follow-up playLocal
        // and the listener's -4 error all happen off the main thread.
        @Override
        public void run() {
            // 拼接解密文件路径
            String decryptPath = PathUtil.getDecryptPath(activity);
            // playUrl holds the download URL that playLocal set just before starting the thread.
            String url = playUrl;
            VideoDownloader downloader = new VideoDownloader(url, downloadPath, decryptPath);
            try {
                // On success the freshly downloaded directory goes back through playLocal; a false
                // result or any exception reports -4.
                if (downloader.downloadVideoFile()) {
                    // 继续播放
                    playLocal(courseWare, downloadPath);
                } else {
                    if (listener != null)
                        listener.onError(-4);
                }
            } catch (Exception e) {
                Logger.info(logTag, String.valueOf(e.getMessage()));
                if (listener != null)
                    listener.onError(-4);
                e.printStackTrace();
            }
        }
    };

    /**
     * 播放请求
     */
    public void play(CourseWare2 ware, boolean isPlayOnLine, String audioVideo, String videoID) {
        // courseWare and downloadPath are stored first because playLocal, downloadTask and
        // resetEncodeFile read them.
        this.courseWare = ware;
        this.downloadPath = ware.getDownloadPath();
        this.playUrl = audioVideo;
        // A call made while already playing only updates the stored courseware, path and URL.
        if (!this.playing) {
            prepareMediaPlayer();
            loading = false;
            if (isPlayOnLine) {
                if (StringUtils.isNotEmpty(this.playUrl)) {
                    // audioVideo is passed as fileID and videoID as fileName.
                    requestPlayUrl(this.playUrl, videoID);
                } else {
                    if (listener != null) {
                        listener.onError(-6);
                    }
                }
            } else {
                if (checkVideoFile(this.downloadPath)) {
                    Logger.info(logTag, "从本地加载音视频");
                    playLocal(ware, this.downloadPath);
                }
            }
        }
    }

    /**
     * 校验视频文件
     */
    public boolean checkVideoFile(String path) {
        // Accepts path only if it is an existing directory holding videofile.mp4, or if swapping
        // sdcard0 and sdcard1 in it leads to an existing videofile.mp4. For example,
        // "/mnt/sdcard0/c/1" without the file is checked again as
        // "/mnt/sdcard1/c/1/videofile.mp4".
        try {
            if (StringUtils.isNotEmpty(path)) {
                File file = new File(path);

                if (file.exists() && file.isDirectory()) {

                    String proxyFile = path + File.separator + "videofile.mp4";
                    File checkFile = new File(proxyFile);

                    if (checkFile.exists() && checkFile.isFile()) {
                        return true;
                    } else {
                        if (path.contains("sdcard0")) {
                            path = path.replace("sdcard0", "sdcard1");
                        } else if (path.contains("sdcard1")) {
                            path = path.replace("sdcard1", "sdcard0");
                        }
                        String checkStr = path + File.separator + "videofile.mp4";
                        File checkOldFile = new File(checkStr);
                        if (checkOldFile.exists() && checkOldFile.isFile()) {
                            return true;
                        }
                    }
                    // Reports -6 when the directory exists but neither location holds the file; an
                    // empty path reports -1 instead, and any exception is only logged before
                    // returning false.
                    if (listener != null) {
                        listener.onError(-6);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(-6);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onError(-1);
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e.toString());
        }
        return false;
    }


    /**
     * 重置加密文件如果需要
     */
    public void resetEncodeFile() {
        // Only outside new-version mode and only for a local source is the downloaded
        // videofile.mp4 passed to FileOps.reset; courseWare must already have been set by play.
        if (!PlayModeConfig.isNewVersion()) { // 非新版播放时才重置文件
            if (!fromNetwork) {// 非网络缓存的文件
                Logger.info(logTag, "reset file to encode");
                String filePath = courseWare.getDownloadPath() + File.separator + "videofile.mp4";
                FileOps.reset(filePath);
            }
        }
    }

    public void releaseHandlers() {
        // Drops every pending message and callback, including the playback timeout, so playNext
        // cannot fire after release.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 进入下一轮播放尝试
     */
    protected abstract void playNext();

    // 播放超时后，若仍未播放则进入下一轮尝试
    protected Handler playHandler = new Handler() {
        // Built with the no-argument Handler constructor, so messages are handled on the Looper of
        // the thread that constructs the player.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the playback timeout; if nothing is playing when it arrives, the
            // subclass's playNext starts the next attempt.
            if (msg.what == 1
                    && !isPlaying()) {
                playNext();
            }
        }
    };
}
