/*
 * Saves the logged-in uid through Session.setUid, which also persists it.
 */
package com.obdera.frame.extra;

/**
 * 记下登录用户的 uid（见 Session）
 */
public class SessionUtils {

    public static void saveUserId(String uid) {
        Session.setUid(uid);
    }
}
