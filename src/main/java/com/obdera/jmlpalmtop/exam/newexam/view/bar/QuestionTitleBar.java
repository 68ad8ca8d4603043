/*
 * Renders a horizontal exam title bar with a back button, a stretching middle text and a submit
 * button, and runs a once-per-second clock in that middle text. A start method resets the state
 * and posts one Runnable on the main-thread handler, and each run of that Runnable reposts itself
 * until stopped or, when counting down, until zero is reached. Button clicks and clock events go
 * to the single callback, which may be null and is checked before each call. The middle text is
 * shared: clock ticks overwrite any title set through the title methods while the clock runs.
 */
package com.obdera.jmlpalmtop.exam.newexam.view.bar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 做题页标题栏：返回、计时（倒计时或正计时）/标题、交卷
 */
public class QuestionTitleBar extends LinearLayout {

    private TextView backView;
    private TextView clockView;
    private TextView submitView;
    private TitleBarCallback callback;
    /**
     * Bound to the main looper, so tick runs, view updates and callback calls all happen on the UI
     * thread whichever thread starts the clock.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked at the top of each tick, so a tick already queued when stopClock runs does nothing.
     */
    private boolean running = false;
    private boolean countDown = false;
    /** 倒计时剩余秒数 */
    private long remainTime;
    /** 正计时的当前秒数 */
    private long clockTime;
    /** 本次开始计时后用去的秒数（正计时含起始值） */
    private long spendTime;

    /**
     * Example: startCountDown(2) shows 00:00:02; after one second remain 1 and onTimeTick(1);
     * after two seconds remain 0, onTimeTick(2), then onTimeUp and no repost.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            spendTime++;
            if (countDown) {
                // Floor at zero: with startCountDown(0) the first tick leaves remainTime at 0,
                // reports spendTime 1, then ends the countdown.
                if (remainTime > 0) {
                    remainTime--;
                }
                showTime(remainTime);
            } else {
                clockTime++;
                showTime(clockTime);
            }
            if (callback != null) {
                callback.onTimeTick(spendTime);
            }
            // The stop check comes after onTimeTick, so the last second is reported before
            // onTimeUp, and onTimeUp fires once per countdown.
            if (countDown && remainTime <= 0) {
                running = false;
                if (callback != null) {
                    callback.onTimeUp();
                }
                return;
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public QuestionTitleBar(Context context) {
        super(context);
        init();
    }

    public QuestionTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#3D8FE8"));
        backView = newText("返回");
        clockView = newText("");
        clockView.setGravity(Gravity.CENTER);
        clockView.setSingleLine(true);
        clockView.setEllipsize(TextUtils.TruncateAt.END);
        submitView = newText("交卷");
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 makes the clock take all space left by the two buttons; the
        // ellipsize setting cuts long titles at the end.
        addView(clockView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(submitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClick();
                }
            }
        });
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSubmitClick();
                }
            }
        });
    }

    private TextView newText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(17);
        view.setPadding(10, 30, 10, 30);
        return view;
    }

    public void setQuestionTitleBarCallback(TitleBarCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the submit view itself, so callers can change its text or visibility directly.
     */
    public TextView getTv_submit() {
        return submitView;
    }

    /**
     * 倒计时
     *
     * @param seconds 剩余秒数
     */
    public void startCountDown(long seconds) {
        // Removes any pending tick first, so calling a start method twice never leaves two chains
        // ticking twice per second.
        handler.removeCallbacks(tick);
        countDown = true;
        // Negative input is clamped to 0, which makes the countdown end on its first tick.
        remainTime = seconds < 0 ? 0 : seconds;
        spendTime = 0;
        showTime(remainTime);
        running = true;
        handler.postDelayed(tick, 1000L);
    }

    /**
     * 正计时
     *
     * @param seconds 起始秒数（继续上次的用时）
     */
    public void startCountUp(long seconds) {
        handler.removeCallbacks(tick);
        countDown = false;
        clockTime = seconds;
        // In count-up mode spendTime starts at the resumed value and rises with clockTime, so both
        // stay equal; in countdown it starts at 0.
        spendTime = seconds;
        showTime(clockTime);
        running = true;
        handler.postDelayed(tick, 1000L);
    }

    public void stopClock() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** 时钟当前显示的秒数：倒计时为剩余时间，正计时为已用时间 */
    public long getClockNowTime() {
        return countDown ? remainTime : clockTime;
    }

    /**
     * Returns remainTime in either mode; after count-up it still holds the last countdown value,
     * or 0 if none ran.
     */
    public long getCountDownRemainTime() {
        return remainTime;
    }

    public long getSpendTime() {
        return spendTime;
    }

    /** 不计时时显示标题 */
    public void setClockText(String text) {
        clockView.setText(text);
        clockView.setCompoundDrawables(null, null, null, null);
    }

    /** 错题、收藏的标题 */
    public void setErrorOrStoreTitle(String title) {
        // A null title shows an empty text with no marker instead of "null ▼".
        clockView.setText(title == null ? "" : title + " ▼");
    }

    public void setErrorOrStoreTitleWithoutDrawable(String title) {
        clockView.setText(title);
    }

    public String getClockText() {
        return clockView.getText().toString();
    }

    /**
     * Example: 3725 seconds gives h 1, m 125 / 60 = 2, s 5, shown as 01:02:05; hours are not
     * capped, so 360000 shows 100:00:00.
     */
    private void showTime(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        clockView.setText(String.format("%02d:%02d:%02d", h, m, s));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so the handler no longer reposts for a detached view;
        // re-attaching does not restart the clock.
        stopClock();
    }

    public interface TitleBarCallback {
        void onBackClick();

        void onSubmitClick();

        /** 每秒一次，spendTime 为本次用时 */
        void onTimeTick(long spendTime);

        /** 倒计时结束 */
        void onTimeUp();
    }
}
