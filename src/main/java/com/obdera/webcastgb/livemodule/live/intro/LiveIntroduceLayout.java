/*
 * A scrollable view that shows the live intro held by LiveManager, rendered from HTML, or a
 * placeholder text when the intro is empty; init builds its single TextView.
 */
package com.obdera.webcastgb.livemodule.live.intro;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.webcastgb.livemodule.live.LiveManager;

/**
 * 课程纲要：显示进入直播间时带来的直播简介
 */
public class LiveIntroduceLayout extends ScrollView {
    private TextView introText;

    public LiveIntroduceLayout(Context context) {
        super(context);
    }

    /**
     * Call this only once: a ScrollView can host only one direct child, so a second call throws
     * when it adds another TextView.
     */
    public void init() {
        introText = new TextView(getContext());
        introText.setPadding(30, 30, 30, 30);
        addView(introText);
        String intro = LiveManager.getInstance().getLiveIntro();
        if (TextUtils.isEmpty(intro)) {
            introText.setText("暂无课程纲要");
        } else {
            // Html.fromHtml turns the markup into styled text spans.
            introText.setText(Html.fromHtml(intro));
        }
    }
}
