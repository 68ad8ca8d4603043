package com.obdera.webcastgb.livemodule.constants;

/**
 * 直播答题/投票的常量
 */
public class LiveConstants {
    /**
     * 选项标号，下标即选项序号（投票最多 5 个选项）
     */
    public static final String[] OPTIONS = {"A", "B", "C", "D", "E"};
}
