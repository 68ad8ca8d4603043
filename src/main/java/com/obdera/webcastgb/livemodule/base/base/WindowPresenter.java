/*
 * Brightness tip: turns a level and a maximum into a whole percentage.
 */
package com.obdera.webcastgb.livemodule.base.base;

import android.app.Activity;

/**
 * 手势调节亮度时的提示窗口：屏幕中间显示“亮度 百分比”
 */
public class WindowPresenter extends LevelTipPresenter {

    public WindowPresenter(Activity activity) {
        super(activity);
    }

    public void show(int level, int maxLevel) {
        // Integer division truncates: level 7 of 15 gives 700 / 15 = 46. A maximum of 0 or less
        // shows 0% instead of dividing by zero.
        int percent = maxLevel > 0 ? level * 100 / maxLevel : 0;
        showText("亮度 " + percent + "%");
    }
}
