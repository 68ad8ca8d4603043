/*
 * Saves the uid by delegating to Session.setUid, which persists it.
 */
package com.obdera.frame.extra;

/**
 * 记下登录用户的 uid（见 Session）
 */
public class UidStore {

    public static void save(String uid) {
        Session.setUid(uid);
    }
}
