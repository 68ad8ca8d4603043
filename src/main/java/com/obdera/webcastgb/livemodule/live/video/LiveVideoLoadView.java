/*
 * A centered text view that shows the live start time after a label, or nothing when no time is
 * given; the time string is shown as received.
 */
package com.obdera.webcastgb.livemodule.live.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 直播画面上的加载层：直播开始前显示开始时间
 */
public class LiveVideoLoadView extends TextView {

    public LiveVideoLoadView(Context context) {
        this(context, null);
    }

    public LiveVideoLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setLiveStartTime(String startTime) {
        // Null or empty input clears the text instead of showing a bare label.
        if (TextUtils.isEmpty(startTime)) {
            setText("");
        } else {
            setText("直播开始时间：" + startTime);
        }
    }
}
