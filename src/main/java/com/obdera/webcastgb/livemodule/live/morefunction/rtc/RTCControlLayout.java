/*
 * A horizontal panel with a fixed caption that passes readiness reports on to a registered
 * listener. Whoever drives the interactive session calls onPrepared, and the listener receives the
 * same flag.
 */
package com.obdera.webcastgb.livemodule.live.morefunction.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 连麦控制面板：连麦开始后由直播间打开；准备好时通知控制层
 */
public class RTCControlLayout extends LinearLayout {

    public interface OnLiveRTCPrepareListener {
        /**
         * Receives rtcReady unchanged from onPrepared.
         */
        void onPrepared(boolean rtcReady);
    }

    private OnLiveRTCPrepareListener prepareListener;

    public RTCControlLayout(Context context) {
        this(context, null);
    }

    public RTCControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tip = new TextView(context);
        tip.setText("音视频互动");
        addView(tip);
    }

    public void setLiveRTCPrepareListener(OnLiveRTCPrepareListener prepareListener) {
        this.prepareListener = prepareListener;
    }

    public void onPrepared(boolean rtcReady) {
        // With no listener set, the report is dropped.
        if (prepareListener != null) {
            prepareListener.onPrepared(rtcReady);
        }
    }
}
