/*
 * Volume tip: shows the raw numbers, so level 5 of 15 appears as "音量 5/15".
 */
package com.obdera.webcastgb.livemodule.base.base;

import android.app.Activity;

/**
 * 手势调节音量时的提示面板：屏幕中间显示“音量 当前/最大”
 */
public class PanelPresenter extends LevelTipPresenter {

    public PanelPresenter(Activity activity) {
        super(activity);
    }

    public void show(int level, int maxLevel) {
        showText("音量 " + level + "/" + maxLevel);
    }
}
