package com.obdera.webcastgb.livemodule.live.chat.danmustatus;

/**
 * Description : 弹幕的状态
 */

public class DanmuStatus {

    /**
     * 显示弹幕
     */
    public static String danmuShowValue = "danMuShow";

    /**
     * 隐藏弹幕
     */
    public static String danmuHideValue = "danMuHide";
}
