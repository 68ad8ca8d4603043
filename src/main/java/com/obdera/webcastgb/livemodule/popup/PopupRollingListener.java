/*
 * Reports x and y coordinates so a popup can follow a drag gesture.
 */
package com.obdera.webcastgb.livemodule.popup;

/**
 *
 * 弹出窗滚动效果
 */

public interface PopupRollingListener {
    void onRolling(int x, int y);
}
