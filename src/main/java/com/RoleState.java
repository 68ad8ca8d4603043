package com;

/**
 * 当前登录用户是否为老师（登录返回的 role 为 "1"）
 */
public class RoleState {
    public static boolean isTeacher;
}
