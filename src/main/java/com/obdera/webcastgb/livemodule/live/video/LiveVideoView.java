/*
 * A black frame with a centered white status label, driven by two flags. playing is set by start
 * and pause, and rtcJoined is set by the link callbacks. updateState derives the label from both
 * flags, and an active video link takes precedence over the play state.
 */
package com.obdera.webcastgb.livemodule.live.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 直播画面区。解码播放由直播 SDK 的播放器做（这里没有视频设备），本视图显示画面区的状态：
 * 播放中、已暂停、连麦中。
 */
public class LiveVideoView extends FrameLayout {
    private final TextView stateText;
    /**
     * Starts as true, so a new view reads as live before start is called.
     */
    private boolean playing = true;
    /**
     * Set from the videoJoin argument, so onRtcJoined(false) clears it just as onRtcLeft does.
     */
    private boolean rtcJoined;

    public LiveVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        stateText.setGravity(Gravity.CENTER);
        addView(stateText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateState();
    }

    public void start() {
        playing = true;
        updateState();
    }

    public void pause() {
        playing = false;
        updateState();
    }

    public void destroy() {
        playing = false;
        // The label is not refreshed here because the view is leaving its parent.
        removeFromParent();
    }

    public void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void onRtcJoined(boolean videoJoin) {
        rtcJoined = videoJoin;
        updateState();
    }

    public void onRtcLeft() {
        rtcJoined = false;
        updateState();
    }

    public boolean isPlaying() {
        return playing;
    }

    private void updateState() {
        // For example, a link joined while paused still shows the link text, and leaving the link
        // brings back the paused text.
        if (rtcJoined) {
            stateText.setText("连麦中");
        } else {
            stateText.setText(playing ? "直播中" : "已暂停");
        }
    }
}
