/*
 * Shows notice dialogs and remembers the id of the notice on screen. A withdrawal closes the
 * dialog only when its id matches that remembered id.
 */
package com.obdera.webcastgb.livemodule.live.function.notice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obdera.webcastgb.livemodule.live.function.FunctionTip;

/**
 * 直播间通知：老师发来通知时弹出，带链接的通知显示链接地址；撤回时关掉正在显示的那条
 */
public class NoticeFunction {
    private Context context;
    private final FunctionTip tip = new FunctionTip();
    private String showingId;

    public void init(Context context) {
        this.context = context;
    }

    public void showNotice(View liveView, String noticeId) {
        showingId = noticeId;
        tip.show(liveView, "通知", "老师发布了一条通知");
    }

    public void showNoticeDetail(View liveView, boolean isLink, String noticeId, String liveUrl, String jumpUrl) {
        showingId = noticeId;
        // A non-empty jumpUrl takes priority over liveUrl. The link text appears only when isLink
        // is set and one of the two URLs is non-empty; otherwise the plain notice text is shown.
        String url = !TextUtils.isEmpty(jumpUrl) ? jumpUrl : liveUrl;
        tip.show(liveView, "通知", isLink && !TextUtils.isEmpty(url) ? "通知链接：" + url : "老师发布了一条通知");
    }

    public void dismissNotice(View liveView, String noticeId) {
        // A withdrawal for an older or different notice leaves the current dialog open.
        if (showingId != null && showingId.equals(noticeId)) {
            tip.dismiss();
            showingId = null;
        }
    }
}
