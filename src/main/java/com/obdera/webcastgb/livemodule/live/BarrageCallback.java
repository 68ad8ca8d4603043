package com.obdera.webcastgb.livemodule.live;

/**
 * 弹幕：聊天消息上屏，以及弹幕的显示/隐藏
 */
public interface BarrageCallback {

    /** stringBorder 为 true 时（自己发的）弹幕带边框 */
    void addDanmaku(String content, boolean stringBorder);

    void onBarrageShow();

    void onBarrageHide();
}
