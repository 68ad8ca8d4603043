/*
 * Static fields shared across the live screens. Each one stays null until it is set and keeps its
 * last value until it is overwritten.
 */
package com.obdera.webcast.consts;

/**
 * 直播模块的会话：进入直播（直播磁贴、直播详情）时从登录用户（PageExtra）填入，直播间的界面从这里读
 */
public class Global {

    public static String sid;
    public static String userId;
    public static String userName;
    public static String userNick;
    public static String domain;
    /** 当前直播课的 liveCourseID */
    public static String course_code;
}
