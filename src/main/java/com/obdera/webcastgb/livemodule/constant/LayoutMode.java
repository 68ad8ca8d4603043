/*
 * Int constants for the orientation of the live control layer.
 */
package com.obdera.webcastgb.livemodule.constant;

/**
 * 直播间控制层的横竖屏模式
 */
public class LayoutMode {
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
}
