/*
 * Configures a DanmakuView with a danmaku context and parser factory, and turns chat text into
 * overlay items. setup must run once before showDanmaku: it installs the view callback, builds and
 * configures the context, and hands the context and the parser factory to the view. showDanmaku
 * then parses emoji into the text, creates an item from the context and styles it. It adds the
 * item to the view only while LiveManager reports the overlay as on.
 */
package com.obdera.webcastgb.livemodule.live.chat.barrage;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;

import com.obdera.frame.log.Logger;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.livemodule.live.chat.emoji.EmojiUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import master.flame.danmaku.a.c_2;
import master.flame.danmaku.b.a.a.f_2;
import master.flame.danmaku.b.a.a.k;
import master.flame.danmaku.b.a.d_2;
import master.flame.danmaku.b.a.l;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 描述：弹幕管理类
 */

public class DanmakuManager {

    private final String tag = DanmakuManager.class.getSimpleName();
    private HashMap<Integer, Boolean> typeFilter;
    private DanmakuView danmakuView;
    private master.flame.danmaku.b.a.a.d_2 context;
    private HashMap maxLinesMap;
    /**
     * The activity is held weakly so the manager does not keep it reachable, and every use checks
     * that it is still there.
     */
    private WeakReference<Activity> activityRef;

    public DanmakuManager(Activity activity, HashMap maxLinesMap, DanmakuView danmakuView) {
        this.activityRef = new WeakReference<>(activity);
        this.maxLinesMap = maxLinesMap;
        this.danmakuView = danmakuView;
        this.typeFilter = new HashMap<>();
        typeFilter.put(6, true);
        typeFilter.put(4, true);
    }

    public void setup() {
        // Without a view no context is built, so later showDanmaku calls stop at the null context
        // check.
        if (danmakuView == null) {
            return;
        }
        danmakuView.setCallback(new c_2.a_2() {
            @Override
            public void a() {
                // The view's no-argument a() callback triggers danmakuView.f(); the other
                // callbacks do nothing.
                danmakuView.f();
            }

            @Override
            public void a(d_2 danmaku) {

            }

            @Override
            public void a(master.flame.danmaku.b.a.f_2 danmakuTimer) {

            }

            @Override
            public void b() {

            }
        });
        danmakuView.b(true);
        context = master.flame.danmaku.b.a.a.d_2.a();
        context.a(1, new float[]{3});
        context.a(true);
        context.a(1.2f);
        context.a(new k(), eventListener);
        context.a(maxLinesMap);
        danmakuView.a(parserFactory, context);
        danmakuView.a(false);
    }

    /**
     * 显示弹幕
     */
    public void showDanmaku(String content, boolean withBorder) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (!TextUtils.isEmpty(content) && context != null) {
            Logger.debug(tag, "showDanmaku: " + LiveManager.getInstance().isBarrageOn());
            SpannableString mWholeTargetMovieSpannableString = new SpannableString(content);
            mWholeTargetMovieSpannableString = EmojiUtils.parseEmoji(activityRef.get().getApplicationContext(), mWholeTargetMovieSpannableString);
            // The item comes from the context's t.a(1); a null result is logged and the message is
            // dropped.
            d_2 mDanmaku = context.t.a(1);
            if (mDanmaku == null) {
                Logger.error(tag, "addDanmaku createDanmaku failed ");
                return;
            }
            if (danmakuView == null) {
                Logger.error(tag, "addDanmaku mDanmakuView is null ");
                return;
            }
            mDanmaku.b = mWholeTargetMovieSpannableString;
            mDanmaku.m = 5;
            mDanmaku.k = spToPx(15);
            mDanmaku.f = Color.WHITE;
            mDanmaku.i = Color.BLACK;
            mDanmaku.d(danmakuView.getCurrentTime());
            if (withBorder) {
                mDanmaku.l = Color.GREEN;
            }
            // While the overlay is off, the item is still built and styled but never added, so it
            // is simply discarded.
            if (LiveManager.getInstance().isBarrageOn()) {
                danmakuView.a(mDanmaku);
            }
        }
    }

    private master.flame.danmaku.b.b.a_2 parserFactory = new master.flame.danmaku.b.b.a_2() {
        @Override
        protected l a() {
            return new f_2();
        }
    };

    /**
     * sp转px
     */
    public int spToPx(float spValue) {
        if (activityRef == null || activityRef.get() == null) {
            return (int) spValue;
        }
        final float fontScale = activityRef.get().getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest value: 15sp at a scaledDensity of
        // 2.625 gives 39.375 + 0.5 = 39.875, which is returned as 39. Without an activity, the sp
        // value is returned unscaled.
        return (int) (spValue * fontScale + 0.5f);
    }

    private master.flame.danmaku.b.a.a.b_2.a_2 eventListener = new master.flame.danmaku.b.a.a.b_2.a_2() {
        @Override
        public void a(d_2 danmaku, boolean flag) {

        }

        @Override
        public void a(d_2 danmaku) {

        }
    };
}
