/*
 * Callback that receives the URL of a link tapped inside announcement text.
 */
package com.obdera.webcastgb.livemodule.popup.announce;

/**
 * 公告点击接口回调
 *
 */

public interface AnnounceClickListener {
    void onAnnounceClick(String url);
}
