/*
 * Lets the send bar tell its host about emoji panel and barrage toggle changes.
 */
package com.obdera.webcastgb.livemodule.live.chat.barrage.view;

public interface SendBarrageEmojiCallback {

    void onEmojiPanelShow();

    void onEmojiPanelHide();

    void onBarrageHide();

    void onBarrageShow();
}
