/*
 * Stores the login uid through Session.setUid, which persists it.
 */
package com.obdera.frame.extra;

/**
 * 记下登录用户的 uid（见 Session）
 */
public class UserHelper {

    public static void setUid(String uid) {
        Session.setUid(uid);
    }
}
