/*
 * Keeps its own once-per-second tick on a main-thread handler and writes the text itself, instead
 * of using Chronometer base timing. One counter, spendTime, drives both modes; the shown value is
 * derived from it and the limit. setTimeLimit resets the counter, so it must come before start for
 * a fresh run; pause and start keep the counter and continue from it.
 */
package com.obdera.jmlpalmtop.exam.newexam.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 做题计时：设了时限（秒）时倒计时，到 0 时通知 OnChronometerTickListener 一次；没有时限时正计时。
 * 显示 "HH:mm:ss"；暂停后 start 接着走。
 */
public class SupportAntiChronometer extends Chronometer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no limit and the display counts up.
     */
    private long timeLimit;
    private long spendTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            spendTime++;
            showTime();
            // Example: limit 3 shows 00:00:02, 00:00:01, then 00:00:00 and fires the tick
            // listener, then stops; with no limit the listener never fires.
            if (timeLimit > 0 && spendTime >= timeLimit) {
                running = false;
                if (getOnChronometerTickListener() != null) {
                    getOnChronometerTickListener().onChronometerTick(SupportAntiChronometer.this);
                }
                return;
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public SupportAntiChronometer(Context context) {
        super(context);
    }

    public SupportAntiChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 时限（秒），0 为不限时 */
    public void setTimeLimit(long seconds) {
        // Also resets spendTime, so setting a limit while running restarts the count from zero.
        timeLimit = seconds < 0 ? 0 : seconds;
        spendTime = 0;
    }

    @Override
    public void start() {
        // The guard keeps repeated start calls from queuing a second tick chain.
        if (running) {
            return;
        }
        running = true;
        showTime();
        handler.postDelayed(tick, 1000L);
    }

    @Override
    public void stop() {
        pause();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** 已用秒数 */
    public long getSpendTime() {
        return spendTime;
    }

    /** 显示的秒数：倒计时为剩余，正计时为已用 */
    public long getNowTime() {
        // Example: limit 60 with 15 seconds used shows 45; with limit 0 it shows 15.
        return timeLimit > 0 ? timeLimit - spendTime : spendTime;
    }

    private void showTime() {
        long seconds = getNowTime();
        setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }
}
