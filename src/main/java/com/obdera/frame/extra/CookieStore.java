package com.obdera.frame.extra;

/**
 * 登录后换了 cookie：丢掉按此名缓存的页面，下次带新 cookie 重新取（见 HtmlCache）
 */
public class CookieStore {

    public static void setCookie(String name) {
        HtmlCache.clearCache(name);
    }
}
