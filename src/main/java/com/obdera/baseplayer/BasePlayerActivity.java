/*
 * Template for player pages. onCreate sets the window flags, then calls getIntentData,
 * setContentLayout and findViews, then binds the base listeners to whatever views findViews
 * assigned, then calls init. Touches go through onTouchEvent into a GestureDetector. The first
 * scroll event of each gesture fixes touchType, and the gesture's end resets touchType and
 * touchStartValue. Volume changes go to the audio stream and brightness changes to the window,
 * with the new values reported to the subclass. The headset receiver and the lock flags hidden and
 * audioHidden also gate which subclass callbacks fire.
 */
package com.obdera.baseplayer;

import android.content.BroadcastReceiver;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.frame.extra.BaseConfig;

import java.util.Properties;

/**
 * 播放页基类：全屏、常亮；依次调用 getIntentData、setContentLayout、findViews、init。
 * 把播放控制按钮（播放/暂停、上一个、下一个、返回、变速）、进度条、画面的创建与销毁、
 * 耳机按键和画面上的手势（单击显示或隐藏控制栏、双击播放或暂停、左右滑动调进度、
 * 左侧上下滑动调亮度、右侧上下滑动调音量）交给子类的回调。
 */
public abstract class BasePlayerActivity extends FragmentActivity {

    /** 手势的种类 */
    public enum TouchType {
        /**
         * SeekTouch is a horizontal swipe. VolumeTouch is a vertical swipe on the right half and
         * BrightTouch one on the left half.
         */
        VolumeTouch, BrightTouch, SeekTouch
    }

    protected Activity context;
    /**
     * Loaded in onCreate before any subclass hook runs.
     */
    protected Properties properties;
    /** 页面的消息处理：998显示加载，997隐藏加载（由子类创建） */
    protected Handler handler;
    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;
    protected BasePlayer basePlayer;
    protected SeekBar trackSeekBar;// 进度条
    protected TextView progressTextView;// 进度文字
    protected LinearLayout paperView;// 讲义
    protected View playButton;
    protected View previousButton;
    protected View nextButton;
    protected View backButton;
    protected View speedView;// 变速按钮
    protected View showToolButton;// 显示工具栏按钮
    protected ImageView lockImageView;// 锁屏按钮
    protected boolean controlsVisible = true;// 控制栏显示中
    protected boolean isAudioPlay = false;// 音频播放的布局
    protected int speedMode = 1;// 变速档位
    protected boolean seekEnabled = true;// 可以滑动调进度
    /** 一次手势开始时的音量或亮度，-1为未开始 */
    protected float touchStartValue = -1;
    /**
     * While either lock is set, double tap and swipes are ignored, but a single tap still reaches
     * toggleControls.
     */
    private boolean hidden = false;// 视频锁屏
    private boolean audioHidden = false;// 音频锁屏
    private boolean vitamioSupported = true;
    /**
     * Null between gestures. It is fixed by the first scroll event and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private TouchType touchType;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    private HeadsetReceiver headsetReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        properties = BaseConfig.getInstance().getConfig();
        // The platform requires window features to be requested before content is set, so this
        // must come before setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        getIntentData();
        setContentLayout();
        findViews();
        // Runs after findViews because it binds listeners to the fields findViews assigned. Views
        // or a surfaceHolder assigned only later in init get no base listeners.
        initBaseListeners();
        init();
        headsetReceiver = new HeadsetReceiver();
        // Registered last and unregistered in onDestroy.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
    }

    @Override
    protected void onDestroy() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            // Cleared so the receiver is never unregistered twice.
            headsetReceiver = null;
        }
        super.onDestroy();
    }

    private void initBaseListeners() {
        // setClick skips any button the subclass left null.
        setClick(playButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        setClick(previousButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        setClick(nextButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        setClick(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        setClick(speedView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeedClick();
            }
        });
        // If the layout has no seek bar, the seek callbacks are never called.
        if (trackSeekBar != null) {
            trackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSeekProgressChanged(seekBar, progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    onSeekStart(seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    onSeekStop(seekBar);
                }
            });
        }
        // Surface callbacks are added only if surfaceHolder was already set when this runs.
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    onSurfaceCreated(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    onSurfaceChanged(holder, format, width, height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    onSurfaceDestroyed(holder);
                }
            });
        }
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleControls();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap is ignored while either lock is on.
                if (!hidden && !audioHidden) {
                    togglePlay();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
                // No down event, or a locked page: the scroll is not consumed.
                if (down == null || hidden || audioHidden) {
                    return false;
                }
                int width = getWindow().getDecorView().getWidth();
                int height = getWindow().getDecorView().getHeight();
                // dx is positive to the right. dy is positive upward because screen y grows
                // downward. Both are measured from the down point, so they build up over the whole
                // gesture.
                float dx = move.getX() - down.getX();
                float dy = down.getY() - move.getY();
                // Decided once per gesture. If the first scroll has dx 40 and dy 10, the gesture
                // is SeekTouch to the end even if it later turns vertical.
                if (touchType == null) {
                    if (Math.abs(dx) > Math.abs(dy)) {
                        touchType = TouchType.SeekTouch;
                    } else {
                        // Example: width 1080 with the finger down at x 700 gives 700 > 540, so
                        // VolumeTouch.
                        touchType = down.getX() > width / 2f ? TouchType.VolumeTouch : TouchType.BrightTouch;
                    }
                }
                if (touchType == TouchType.SeekTouch) {
                    // The width check avoids dividing by zero before the window has been laid out.
                    if (seekEnabled && width > 0) {
                        // Example: dx 270 on a 1080 width sends 0.25.
                        onSeekGesture(dx / width);
                    }
                } else if (height > 0) {
                    changeVolumeOrBrightness(dy / height);
                }
                return true;
            }
        });
    }

    /**
     * A null view simply gets no listener.
     */
    private static void setClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** 按滑动的比例调音量（右侧）或亮度（左侧） */
    private void changeVolumeOrBrightness(float percent) {
        if (touchType == TouchType.VolumeTouch) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Read once per gesture, because percent is measured from the down point. Re-reading
            // each event would add the change again and again.
            if (touchStartValue < 0) {
                touchStartValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            // Example: max 15, start 5, swipe up a third of the height: 5 + 0.333 × 15 gives about
            // 10 after truncation. The result is clamped to 0..max.
            int volume = (int) Math.max(0, Math.min(max, touchStartValue + percent * max));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            onVolumeChanged(volume, max);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (touchStartValue < 0) {
                // A negative screenBrightness means the window has no override, so 0.5 is used as
                // the start.
                touchStartValue = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
            }
            // Clamped to 0.01..1. Example: start 0.5 plus 0.3 gives 0.8, reported as 80 of 100.
            float bright = Math.max(0.01f, Math.min(1f, touchStartValue + percent));
            lp.screenBrightness = bright;
            getWindow().setAttributes(lp);
            onBrightnessChanged((int) (bright * 100), 100);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector is null only until initBaseListeners runs.
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // Resetting here makes the next gesture choose its type again and read a fresh start
        // value.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchType != null) {
                // Plain taps never set touchType, so onTouchEnd fires only after a swipe.
                onTouchEnd(touchType);
            }
            touchType = null;
            touchStartValue = -1;
        }
        return handled || super.onTouchEvent(event);
    }

    /** 显示加载中 */
    protected void showLoading(String message) {
        if (handler != null) {
            // Only the 998 code is sent. With no handler created by the subclass, nothing happens.
            handler.sendEmptyMessage(998);
        }
    }

    /** 隐藏加载中 */
    protected void hideLoading() {
        if (handler != null) {
            handler.sendEmptyMessage(997);
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        // Only changes the flag, which the gesture code reads. No view is changed here.
        this.hidden = hidden;
    }

    public boolean isAudioHidden() {
        return audioHidden;
    }

    public void setAudioHidden(boolean audioHidden) {
        this.audioHidden = audioHidden;
    }

    public boolean isVitamioSupported() {
        return vitamioSupported;
    }

    public void setVitamioSupported(boolean vitamioSupported) {
        this.vitamioSupported = vitamioSupported;
    }

    /** 耳机按键：播放中按下暂停，暂停时按下继续 */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Acts only on ACTION_UP, so one press and release toggles once rather than twice.
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            // With no player yet, the press is treated as play.
            if (basePlayer != null && basePlayer.isPlaying()) {
                onHeadsetPause();
            } else {
                onHeadsetPlay();
            }
        }
    }

    /**
     * Called in onCreate before the layout exists.
     */
    protected abstract void getIntentData();

    protected abstract void setContentLayout();

    /**
     * Must assign the view fields and surfaceHolder that the base listeners need.
     */
    protected abstract void findViews();

    protected abstract void init();

    public abstract void hideControls();

    public abstract void toggleControls();

    /** 回到前台 */
    protected abstract void onForeground();

    /** 转到后台 */
    protected abstract void onBackground();

    protected abstract void onHeadsetPlay();

    protected abstract void onHeadsetPause();

    protected abstract void togglePlay();

    protected abstract void playPrevious();

    protected abstract void playNext();

    protected abstract void onBackClick();

    protected abstract void onSpeedClick();

    /** 手势结束 */
    protected abstract void onTouchEnd(TouchType type);

    /** 左右滑动，percent为滑动距离占屏宽的比例（向右为正） */
    protected abstract void onSeekGesture(float percent);

    /**
     * newVolume is already clamped to 0..maxVolume of the music stream.
     */
    protected abstract void onVolumeChanged(int newVolume, int maxVolume);

    /**
     * newBright is 1..100, since brightness is clamped to 0.01..1 and scaled by 100 with
     * truncation.
     */
    protected abstract void onBrightnessChanged(int newBright, int maxBright);

    protected abstract void onSeekStop(SeekBar seekBar);

    protected abstract void onSeekStart(SeekBar seekBar);

    protected abstract void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    protected abstract void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    protected abstract void onSurfaceCreated(SurfaceHolder holder);

    /**
     * The surface callbacks are only forwarded if surfaceHolder was set before initBaseListeners.
     */
    protected abstract void onSurfaceDestroyed(SurfaceHolder holder);
}
