/*
 * A Handler subclass whose run, delay and cancel helpers pass straight to post, postDelayed and
 * removeCallbacks on whichever Looper the constructor receives.
 */
package com.obdera.lib.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 绑定主线程 Looper 的 Handler，用于把任务切回主线程（可延时执行）
 */
public class MainLooperHandler extends Handler {

    public MainLooperHandler(Looper looper) {
        super(looper);
    }

    public MainLooperHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /**
     * 延时 delayMillis 毫秒后在本 Looper 上执行；0 表示尽快执行
     */
    public void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void runTask(Runnable runnable) {
        post(runnable);
    }

    /**
     * Removes only pending posts of this same Runnable instance, and a run that has already
     * started is not stopped.
     */
    public void cancel(Runnable runnable) {
        removeCallbacks(runnable);
    }
}
