/*
 * Persists the on/off choice for the scrolling chat overlay and applies it to a DanmakuView. The
 * constructor reads the saved flag and reports it to LiveManager. start then builds a
 * DanmakuManager, applies the flag and registers this object as LiveManager's barrage callback.
 * Show and hide requests from that callback update both the view and the stored flag, and chat
 * text goes to the manager unless it is an image message.
 */
package com.obdera.webcastgb.livemodule.live.chat.barrage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.livemodule.util.ChatMessageUtils;
import com.obdera.webcastgb.livemodule.live.BarrageCallback;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.chat.danmustatus.DanmuStatus;

import java.util.HashMap;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 描述：弹幕开关类
 */

public class BarrageSwitch implements BarrageCallback {

    private static final String TAG = "b";
    private Context context;
    private SharedPreferences prefs;
    private DanmakuView danmakuView;
    private DanmakuManager danmakuManager;
    private HashMap typeMap = new HashMap();
    private String status;

    public BarrageSwitch(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("danMuStatus", context.MODE_PRIVATE);
        // 弹幕的初始状态flag
        status = prefs.getString("danMuStatusFlag", "");
        // Only an explicit hide value turns the overlay off, so an empty flag from a first run
        // counts as on.
        LiveManager.getInstance().setBarrageOn(!DanmuStatus.danmuHideValue.equals(status));

        typeMap.put(1, 4);
    }

    public void start(Activity activity, DanmakuView mDanmakuView) {
        // This is true only for an exact show value, so an unset flag reports false here even
        // though applyStatus treats it as shown.
        boolean isShow = TextUtils.equals(status, DanmuStatus.danmuShowValue);
        danmakuView = mDanmakuView;
        danmakuManager = new DanmakuManager(activity, typeMap, mDanmakuView);
        danmakuManager.setup();
        // This must follow setup, because applyStatus dereferences danmakuView, which stays null
        // until this method sets it.
        applyStatus();
        LiveManager.getInstance().setBarrageCallback(this);
        LiveManager.getInstance().setBarrageShowSaved(isShow);
    }

    /**
     * 应用状态
     */
    public void applyStatus() {
        // Empty and show values both lead to g(), while hide or any other stored string leads to
        // h().
        if (TextUtils.isEmpty(status)) {
            // 默认开启弹幕
            danmakuView.g();
        } else {
            if (TextUtils.equals(status, DanmuStatus.danmuShowValue)) {
                danmakuView.g();
            } else {
                danmakuView.h();
            }
        }
    }

    /**
     * 隐藏弹幕
     */
    public void hideBarrage() {
        if (danmakuView != null) {
            danmakuView.h();
        }
        // Only the stored flag changes here; the status field keeps the value read in the
        // constructor. commit writes synchronously on the calling thread.
        prefs.edit().putString("danMuStatusFlag", DanmuStatus.danmuHideValue).commit();
    }

    /**
     * 显示弹幕
     */
    public void showBarrage() {
        if (danmakuView != null) {
            danmakuView.g();
        }
        prefs.edit().putString("danMuStatusFlag", DanmuStatus.danmuShowValue).commit();
    }

    @Override
    public void addDanmaku(String content, boolean stringBorder) {
        if (danmakuManager == null) {
            return;
        }
        if (ChatMessageUtils.isImgChatMessage(content)) {
            Logger.debug(TAG, "addDanmaku isImgChatMessage content: " + content + " withBorder: " + stringBorder);
        } else {
            danmakuManager.showDanmaku(content, stringBorder);
        }
        Logger.debug(TAG, "addDanmaku content: " + content + " withBorder: " + stringBorder);
    }

    @Override
    public void onBarrageShow() {
        showBarrage();
    }

    @Override
    public void onBarrageHide() {
        hideBarrage();
    }
}
