/*
 * A hidden area that becomes visible while a video or audio link is joined, with a caption that
 * names which kind. When the link stops or fails, the area is hidden again.
 */
package com.obdera.webcastgb.livemodule.live.morefunction.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 连麦画面区：连上视频时显示，连麦结束或出错时收起
 */
public class RTCVideoLayout extends RelativeLayout {
    private final TextView statusText;

    public RTCVideoLayout(Context context) {
        this(context, null);
    }

    public RTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        statusText = new TextView(context);
        addView(statusText);
        // Starts hidden until a status change reports a join.
        setVisibility(View.GONE);
    }

    public void onRtcStatusChanged(boolean videoJoin, boolean audioJoin, String isOver) {
        // Video takes precedence: with both links joined, the caption reads as a video link.
        if (videoJoin || audioJoin) {
            statusText.setText(videoJoin ? "视频连麦中" : "语音连麦中");
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void onRtcStopped() {
        setVisibility(View.GONE);
    }

    public void onRtcError(Exception e) {
        // Hides the area for any error passed in.
        statusText.setText("连麦失败");
        setVisibility(View.GONE);
    }
}
