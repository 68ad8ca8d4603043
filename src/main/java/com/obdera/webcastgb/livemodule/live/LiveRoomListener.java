/*
 * Room state pushed to the control layer. LiveManager delivers setLineCount on the main thread;
 * the other calls it makes arrive on the event's thread.
 */
package com.obdera.webcastgb.livemodule.live;

import com.bokecc.sdk.mobile.live.DWLive;

/**
 * 直播间控制层（LiveRoomLayout）接收的房间状态
 */
public interface LiveRoomListener {

    void setVideoDocSwitch(boolean videoDocSwitch);

    void setLineCount(int count);

    void setBarrageVisible(boolean visible);

    void onPlayStatus(DWLive.PlayStatus status);

    /**
     * An empty string means the notice was removed.
     */
    void onNoticeChanged(String notice);

    /** 被踢出直播间 */
    void onRoomStateChanged();

    void onLineChanged(int index);
}
