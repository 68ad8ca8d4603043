/*
 * An immutable pair of a saved user's uid and name, both fixed at construction and exposed only
 * through getters.
 */
package com.obdera.jmlpalmtop.phone.entity;

/**
 * 本机保存过的登录用户
 */
public class User {

    private final String uid;
    private final String name;

    public User(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    /** 登录时输入的用户名 */
    public String getName() {
        return name;
    }
}
