/*
 * Callbacks for co-hosting join state, stop and errors.
 */
package com.obdera.webcastgb.livemodule.live;

/**
 * 连麦（音视频互动）状态
 */
public interface RtcListener {

    void onRtcStatusChanged(boolean videoJoin, boolean audioJoin, String isOver);

    void onRtcStopped();

    void onRtcError(Exception e);
}
