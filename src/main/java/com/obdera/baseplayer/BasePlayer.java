/*
 * Holds the playback flags that subclasses set as a media file moves through loading, prepare,
 * play, pause, seek and complete. It also gives read-only access to them. setPlayerListener starts
 * a one-second loop on the main thread, and destroy ends it. Call setPlayerListener again after
 * destroy to restart progress reporting.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.baseplayer.listener.PlayerListener;

/**
 * 播放器基类：保存播放状态，子类（系统播放器、变速播放器）实现具体的播放操作。
 * 播放中每秒通过PlayerListener.onProgress通知播放页。
 */
public abstract class BasePlayer {

    protected Activity activity;
    protected PlayerListener listener;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    /** 构造时给的播放位置 */
    protected int playPosition;
    protected boolean prepared = false;// 已准备好
    protected boolean playing = false;// 播放中
    protected boolean paused = false;// 暂停后不自动开始
    protected boolean seeking = false;// 定位中
    protected boolean completed = false;// 已播放完成
    protected boolean loaded = false;
    protected boolean loading = false;// 加载中
    protected boolean fromNetwork = false;// 在线播放
    protected boolean keyMode = false;// 已加密的文件，用key播放
    protected boolean modeSwitch = false;// 音视频切换中
    protected boolean interrupted = false;
    protected float playSpeed = 1.0f;
    protected String downloadPath = "";
    protected String schoolId = "";
    /**
     * Main-thread handler available to subclasses.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept separate from mainHandler, so removeCallbacks clears only the progress loop and not the
     * subclasses' posts.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper());
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The check only skips the callback. The loop keeps ticking while paused or unprepared
            // and resumes reporting as soon as both flags are true.
            if (listener != null && prepared && playing) {
                listener.onProgress();
            }
            progressHandler.postDelayed(this, 1000);
        }
    };

    protected BasePlayer(Activity activity, int playPosition) {
        this.activity = activity;
        this.playPosition = playPosition;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int msec);

    /** 定位到上次播放的位置（毫秒）并开始播放 */
    public abstract void setStartPosition(int msec);

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract float getSpeed();

    public abstract void setSpeed(float speed);

    /** 创建或重置底层播放器 */
    public abstract void prepareMediaPlayer();

    /** 播放地址或本地文件 */
    public abstract void playFile(String url);

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
        // Removing first means a second call still leaves a single loop, not two ticking at double
        // rate.
        progressHandler.removeCallbacks(progressTask);
        progressHandler.postDelayed(progressTask, 1000);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public View getVideoView() {
        return surfaceView;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isBuffering() {
        return loading;
    }

    /** 是否在线播放 */
    public boolean isOnline() {
        return fromNetwork;
    }

    public boolean isModeSwitch() {
        return modeSwitch;
    }

    public void setModeSwitch(boolean modeSwitch) {
        this.modeSwitch = modeSwitch;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    /** 释放底层播放器 */
    public void release() {
        // Release goes through the subclass's stop.
        stop();
    }

    /** 页面销毁：停止进度回调 */
    public void destroy() {
        // Ends the progress loop. Without this it reposts itself forever.
        progressHandler.removeCallbacks(progressTask);
        listener = null;
    }
}
