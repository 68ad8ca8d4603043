/*
 * Adds up app usage time per user. start() posts a tick on the main-thread Handler after interval.
 * Each tick adds the real time elapsed since the previous tick to the logged-in uid's total in
 * SharedPreferences, then posts itself again while repeat and running hold. stop() records the
 * part interval before cancelling, and start() drops any pending tick and resets the baseline.
 */
package com.obdera.frame.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obdera.frame.extra.Session;
import com.obdera.frame.log.Logger;

/**
 * 使用时长统计：启动后每隔 interval 把这段时间记到当前登录用户的使用时长上
 * （SharedPreferences "frame_analysis" 的 "usage_" + uid，毫秒）。
 * 原先的统计会上报到外部统计服务；这里是只在本机记录的替身。
 * 默认重复执行，setRepeat(false) 时只记一次；再次 start 会重新计时。
 */
public class AnalysisTask {
    private static final String TAG = "AnalysisTask";
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The default is 2 minutes, or 120000 ms; a new value takes effect at the next post.
     */
    private long interval = 2 * 60 * 1000L;
    private boolean repeat = true;
    private boolean running;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            record();
            if (repeat && running) {
                handler.postDelayed(this, interval);
            } else {
                // In one-shot mode running is cleared after the single tick, so stop() doesn't
                // record the time again.
                running = false;
            }
        }
    };

    public AnalysisTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public synchronized void start() {
        // Removing the pending tick first keeps two ticks from running after start() is called
        // twice.
        handler.removeCallbacks(tick);
        running = true;
        lastTick = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, interval);
    }

    public synchronized void stop() {
        if (running) {
            record();
        }
        running = false;
        handler.removeCallbacks(tick);
    }

    private synchronized void record() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime() keeps counting through sleep: with lastTick 1000 and now 121000,
        // 120000 ms are added.
        long spent = now - lastTick;
        lastTick = now;
        String uid = Session.getUid();
        // With no uid or no elapsed time nothing is stored, but lastTick has already moved on, so
        // that time is never counted.
        if (uid == null || uid.length() == 0 || spent <= 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("frame_analysis", Context.MODE_PRIVATE);
        long total = sp.getLong("usage_" + uid, 0L) + spent;
        // apply() writes the value to disk in the background.
        sp.edit().putLong("usage_" + uid, total).apply();
        Logger.debug(TAG, "uid " + uid + " usage " + total + " ms");
    }
}
