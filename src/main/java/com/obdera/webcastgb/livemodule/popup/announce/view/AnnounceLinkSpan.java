/*
 * Clickable span holding one link URL and a listener. When LinkMovementMethod reports a tap on its
 * text range, the URL is passed to the listener if one was given; otherwise the tap is ignored.
 */
package com.obdera.webcastgb.livemodule.popup.announce.view;

import android.text.style.ClickableSpan;
import android.view.View;

import com.obdera.webcastgb.livemodule.popup.announce.AnnounceClickListener;

/**
 *
 * 公告超链接内容
 */

public class AnnounceLinkSpan extends ClickableSpan {
    private String url;
    private AnnounceClickListener listener;
    public AnnounceLinkSpan(String url, AnnounceClickListener announceClickListener) {
        this.url = url;
        listener = announceClickListener;
    }
    @Override
    public void onClick(View widget) {
        if (listener != null){
            listener.onAnnounceClick(url);
        }
    }
}
