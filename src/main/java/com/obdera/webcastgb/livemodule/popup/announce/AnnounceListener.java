/*
 * Callback that updates the announcement display with a flag and the announcement text.
 */
package com.obdera.webcastgb.livemodule.popup.announce;

/**
 * 公告接口回调
 *
 */

public interface AnnounceListener {
    void showAnnounce(boolean isShow, String info);
}
