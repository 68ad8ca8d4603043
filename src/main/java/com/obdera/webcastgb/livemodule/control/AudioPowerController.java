/*
 * Holds audio and power system services and lazily creates a window presenter and a panel
 * presenter, each of which receives a level and a maximum. setServicesEnabled fetches or drops the
 * services; getAudioManager returns null until it has been called with true. setState supplies the
 * flags that canShow combines with locked. The show and dismiss methods always return true.
 */
package com.obdera.webcastgb.livemodule.control;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;

import com.obdera.webcastgb.livemodule.base.base.PanelPresenter;
import com.obdera.webcastgb.livemodule.base.base.WindowPresenter;

/**
 * 描        述：音频（声音、亮度）控制器
 */
public class AudioPowerController {
    /**
     * 音频
     */
    protected AudioManager audioManager;
    /**
     * 电源
     */
    protected PowerManager powerManager;
    private Activity activity;
    protected PanelPresenter panel;
    protected WindowPresenter window;
    /**
     * Defaults to 10. Only the value 11 is tested, in canShow.
     */
    protected int mode = 10;
    protected boolean locked = false;
    protected int retryCount = 0;
    /**
     * 可用性（是否可用）
     */
    private boolean enabled = false;

    /**
     * 构造方法
     */
    public AudioPowerController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置enabled
     *
     * @param enabled enabled
     */
    public void setState(boolean enabled, int mode) {
        this.enabled = enabled;
        this.mode = mode;
    }

    /**
     * 设置可用性服务
     *
     * @param servicesEnabled servicesEnabled
     */
    public void setServicesEnabled(boolean servicesEnabled) {
        // Fetches both services from the activity, or sets both to null.
        if (servicesEnabled) {
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        } else {
            audioManager = null;
            powerManager = null;
        }
    }

    /**
     * 是否可以显示
     *
     * @return 如果可以显示返回true, 否则返回false
     */
    public boolean canShow() {
        // Non-short-circuit &: flag is true only when the controller is disabled and mode is not
        // 11. Example: enabled false with mode 10 returns false; enabled false with mode 11
        // returns true unless locked.
        boolean flag = !enabled & mode != 11;
        return !flag && !locked;
    }

    /**
     * 获取AudioManager
     *
     * @return 返回AudioManager
     */
    public AudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * 显示提示窗口
     */
    public boolean showWindow(int level, int maxLevel) {
        // Each presenter is created on first use and reused for every later call.
        if (window == null) {
            window = new WindowPresenter(activity);
        }
        window.show(level, maxLevel);
        return true;
    }

    /**
     * 显示提示面板
     */
    public boolean showPanel(int level, int maxLevel) {
        if (null == panel) {
            panel = new PanelPresenter(activity);
        }
        panel.show(level, maxLevel);
        return true;
    }

    /**
     * 隐藏提示窗口
     */
    public boolean dismissWindow() {
        // A presenter that was never created is skipped, so dismissing before showing does
        // nothing.
        if (window != null) {
            window.dismiss();
        }
        return true;
    }

    /**
     * 隐藏提示面板
     */
    public boolean dismissPanel() {
        if (panel != null) {
            panel.dismiss();
        }
        return true;
    }
}
