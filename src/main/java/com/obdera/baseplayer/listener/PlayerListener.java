package com.obdera.baseplayer.listener;

/**
 * 播放器事件回调：由播放器（BasePlayer的子类）调用，播放页实现。
 */
public interface PlayerListener {

    /** 准备完成，可以开始播放 */
    void onPrepared();

    /** 开始播放 */
    void onStarted();

    /** 播放完成 */
    void onCompletion();

    /**
     * 出错
     *
     * @param errorType 出错类型（负数为本地错误，4097无网络，4099无可用地址）
     */
    boolean onError(int errorType);

    /**
     * 缓冲
     *
     * @param what 0开始缓冲，100缓冲结束
     */
    void onBuffering(int what);

    /** 缓冲（拖动定位）结束，继续播放 */
    void onBufferEnd();

    /** 播放中每秒回调一次 */
    boolean onProgress();
}
