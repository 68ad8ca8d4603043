/*
 * Clears a named cached page by delegating to HtmlCache.clearCache.
 */
package com.obdera.frame.extra;

/**
 * 清除按名字缓存的页面（见 HtmlCache）
 */
public class CacheHelper {

    public static void clear(String name) {
        HtmlCache.clearCache(name);
    }
}
