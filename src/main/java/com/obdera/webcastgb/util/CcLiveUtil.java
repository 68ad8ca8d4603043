/*
 * Logs into the live SDK, then opens either the live screen or the replay screen. Each method
 * first sets the login parameters on the SDK singleton, then calls startLogin. The listener's
 * onLogin launches the activity and its onException shows a toast. viewerName supplies the display
 * name for both paths. openLive also stores the intro text in LiveManager before logging in.
 */
package com.obdera.webcastgb.util;

import android.content.Context;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.newliving.NewLiveRtcPlayActivity;
import com.obdera.webcastgb.newliving.ReplayPlayActivity;

/**
 * 进入直播间：用直播详情里的房间号、账号登录直播 SDK，成功后打开直播页（聊天、文档都开）；看直播回放：登录回放后打开回放页
 */
public class CcLiveUtil {

    public static void openLive(final Context context, final String roomId, String userId, String uid,
                                String liveIntro, final String startTime, final String courseId) {
        LiveManager.getInstance().setLiveIntro(liveIntro);
        // uid is passed both as an id and, through viewerName, as the fallback display name.
        DWLive.getInstance().setDWLiveLoginParams(roomId, userId, uid, viewerName(uid));
        DWLive.getInstance().startLogin(new DWLiveLoginListener() {
            @Override
            public void onLogin() {
                NewLiveRtcPlayActivity.launch(context, "isChat", "isDocView", startTime, courseId, roomId, false);
            }

            @Override
            public void onException(Exception e) {
                // A failed live login shows a fixed message and drops the exception's detail.
                // openReplay, by contrast, shows e.getMessage().
                ToastUtil.show(context, "进入直播间失败");
            }
        });
    }

    /**
     * 看直播回放：用房间号、账号、回放的 liveId、recordId 登录直播 SDK 的回放，成功后打开回放页从头播放；登录被拒时提示 SDK 给的错误
     */
    public static void openReplay(final Context context, String roomId, String userId, String uid, String liveId, String recordId) {
        // Unlike openLive, uid is used here only for the viewer name. The login instead identifies
        // the replay by liveId and recordId.
        DWLiveReplay.getInstance().setLoginParams(roomId, userId, liveId, recordId, viewerName(uid));
        DWLiveReplay.getInstance().startLogin(new DWLiveLoginListener() {
            @Override
            public void onLogin() {
                ReplayPlayActivity.launch(context);
            }

            @Override
            public void onException(Exception e) {
                ToastUtil.show(context, e.getMessage());
            }
        });
    }

    /** 观看者的名字：登录用户的名字，没有时用 uid */
    private static String viewerName(String uid) {
        String viewerName = PageExtra.getUserName();
        // A null or empty user name falls back to uid, while any non-empty name is returned
        // unchanged.
        return viewerName == null || viewerName.length() == 0 ? uid : viewerName;
    }
}
