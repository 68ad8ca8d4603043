/*
 * Roll call popup with a once-per-second countdown, a sign-in button and an end notice. show
 * starts or restarts the countdown on a shared Timer. Each tick hands its UI work to a main-looper
 * handler, updates the time text, switches to the end notice after zero and finally closes the
 * popup. Both signing in and the final tick go through initPopWindowSize, which dismisses the
 * popup and stops the countdown. A drag layout inside the popup moves the window along with the
 * gesture.
 */
package com.obdera.webcastgb.livemodule.popup.rollcall.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.obdera.lib.core.util.MainLooperHandler;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.webcastgb.R;
import com.obdera.webcastgb.livemodule.base.view.BasePopupWindow;
import com.obdera.webcastgb.livemodule.util.PopupAnimationUtil;
import com.obdera.webcastgb.livemodule.popup.PopupRollingListener;
import com.obdera.webcastgb.livemodule.popup.rollcall.SignInListener;
import com.obdera.webcastgb.livemodule.popup.vote.view.VoteRollingLayout;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 点名弹窗
 */

public class RollCallPopup extends BasePopupWindow {
    private TextView countdownText;//倒计时文字Text
    private TextView signInButton;//签到按钮
    private TextView endText;//点名结束
    private Timer timer;//计时器
    private TimerTask countdownTask;//倒计时文字任务
    private VoteRollingLayout rollingLayout;//用于控制弹框滚动
    private SignInListener signInListener;//点击签到监听
    private MainLooperHandler handler;
    /**
     * Decremented once per tick and allowed to go negative; -1 and -2 mark the end-notice phase.
     */
    private int remainingSeconds;//剩余时间（秒）
    public RollCallPopup(Context context) {
        super(context);
        timer = new Timer();
        handler = new MainLooperHandler(Looper.getMainLooper());
    }

    @Override
    protected void initView() {
        countdownText = (TextView) findView(R.id.rollcall_reverse_time);
        signInButton = (TextView) findView(R.id.btn_rollcall);
        endText = (TextView) findView(R.id.rollcall_end);
        rollingLayout = (VoteRollingLayout) findView(R.id.id_popup_window_anim_view);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//签到
                ToastUtil.show(context, R.string.live_already_sign_in);
                if (signInListener != null) {
                    signInListener.onSignIn();
                }
                initPopWindowSize();
            }
        });
        rollingLayout.setPopupRollingListener(new PopupRollingListener() {//设置随手势滚动监听
            @Override
            public void onRolling(int x, int y) {
                if (popupWindow != null) {
                    // Centers the window on the drag point: for example, x 500 with popupWidth 300
                    // puts the left edge at 350. Width and height of -1 keep the current size.
                    popupWindow.update(x - popupWidth / 2, y - popupHeight / 2, -1, -1, true);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rollcall_layout;
    }

    @Override
    protected Animation createAnimation() {
        return PopupAnimationUtil.getPopupAnimation();
    }

    /**
     * 展示点名弹窗
     *
     * @param remainingSeconds 剩余时间
     */
    public void show(int remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
        countdownText.setVisibility(View.VISIBLE);
        signInButton.setVisibility(View.VISIBLE);
        endText.setVisibility(View.GONE);
        // Set here so the text is right before the first tick, which then writes the same value
        // again.
        countdownText.setText(formatCountdown(this.remainingSeconds));
        startCountdown();
    }

    //点名倒计时文字
    private String formatCountdown(int i) {
        return String.format(context.getString(R.string.live_sign_in_count_down), formatTime(i));
    }

    private void startCountdown() {
        // Cancelling first keeps a repeated show from leaving two tasks decrementing the same
        // counter.
        cancelCountdown();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so its view changes are
                // handed to the main-looper handler.
                handler.runTask(new Runnable() {
                    @Override
                    public void run() {
                        // With show(2), ticks display 00:02, 00:01 and 00:00, show the end notice
                        // at -1 and -2, and close the popup at -3.
                        if (remainingSeconds > -3) {
                            if (remainingSeconds >= 0) {
                                countdownText.setText(formatCountdown(remainingSeconds));
                            } else {//倒计时结束显示点名结束文字
                                countdownText.setVisibility(View.GONE);
                                signInButton.setVisibility(View.GONE);
                                endText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            initPopWindowSize();
                        }
                        remainingSeconds--;
                    }
                });
            }
        };
        // A zero delay makes the first tick run immediately, then once every 1000 ms.
        timer.schedule(countdownTask, 0, 1000);
    }

    //取消点名倒计时文字任务
    private void cancelCountdown() {
        if(countdownTask != null){
            countdownTask.cancel();
        }
    }

    //关闭弹窗并取消倒计时
    public void initPopWindowSize() {
        dismiss();
        // Only the task is cancelled; the Timer stays alive, so a later show can schedule a new
        // task on it.
        cancelCountdown();
    }

    /**
     * @param time 总秒数
     * @return 转换成分钟等时间
     */
    public String formatTime(int time) {
        // Splits seconds into minutes and seconds: 125 gives 02:05. Minutes are not capped, so
        // 6000 gives 100:00.
        return padTwoDigits((long) (time / 60)) + ":" + padTwoDigits((long) (time % 60));
    }

    /**
     * @param time 不足两位补零到两位
     */
    public String padTwoDigits(long time) {
        // Only values below 10 get a leading zero; larger values print unpadded.
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    public void setSignInListener(SignInListener signInListener) {
        this.signInListener = signInListener;
    }
}
