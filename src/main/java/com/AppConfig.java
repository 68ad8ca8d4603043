package com;

/**
 * 应用的运行模式
 */
public class AppConfig {

    /** 演示模式：课堂活动打开演示页面而不是真实的活动（默认关闭） */
    public static boolean isDemo = false;
}
