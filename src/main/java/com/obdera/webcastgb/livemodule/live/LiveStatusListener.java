/*
 * Stream callbacks; onStreamEnd receives LiveManager's chat mode, not the end reason.
 */
package com.obdera.webcastgb.livemodule.live;

import com.bokecc.sdk.mobile.live.DWLive;

/**
 * 直播流状态
 */
public interface LiveStatusListener {

    void onStreamEnd(boolean isChatEnable);

    void onLiveStatus(DWLive.PlayStatus status);
}
