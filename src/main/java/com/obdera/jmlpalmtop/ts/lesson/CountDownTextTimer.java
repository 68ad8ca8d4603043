package com.obdera.jmlpalmtop.ts.lesson;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 倒计时期间显示TextView，结束后隐藏的Timer
 */
public class CountDownTextTimer extends CountDownTimer {
    private TextView timerView;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTextTimer(long millisInFuture, long countDownInterval, TextView timerView) {
        super(millisInFuture, countDownInterval);
        this.timerView = timerView;
    }

    @Override
    public void onFinish() {
        // 倒计时结束后隐藏
        timerView.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Each tick shows the view again, so it stays visible for the whole countdown.
        timerView.setVisibility(View.VISIBLE);
    }
}
