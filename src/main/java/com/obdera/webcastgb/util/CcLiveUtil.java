package com.obdera.webcastgb.util;

import android.content.Context;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.webcastgb.livemodule.live.LiveManager;
import com.obdera.webcastgb.newliving.NewLiveRtcPlayActivity;

/**
 * 进入直播间：用直播详情里的房间号、账号登录直播 SDK，成功后打开直播页（聊天、文档都开）
 */
public class CcLiveUtil {

    public static void openLive(final Context context, final String roomId, String userId, String uid,
                                String liveIntro, final String startTime, final String courseId) {
        String viewerName = PageExtra.getUserName();
        if (viewerName == null || viewerName.length() == 0) {
            viewerName = uid;
        }
        LiveManager.getInstance().setLiveIntro(liveIntro);
        DWLive.getInstance().setDWLiveLoginParams(roomId, userId, uid, viewerName);
        DWLive.getInstance().startLogin(new DWLiveLoginListener() {
            @Override
            public void onLogin() {
                NewLiveRtcPlayActivity.launch(context, "isChat", "isDocView", startTime, courseId, roomId, false);
            }

            @Override
            public void onException(Exception e) {
                ToastUtil.show(context, "进入直播间失败");
            }
        });
    }

    /**
     * 看直播回放（房间号、账号、回放的 liveId、recordId）：本应用没有带直播 SDK 的回放播放器，只提示
     */
    public static void openReplay(Context context, String roomId, String userId, String uid, String liveId, String recordId) {
        ToastUtil.show(context, "暂不支持观看该直播回放");
    }
}
