package com.obdera.simplelib.cache;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：放在应用缓存目录的 simple_cache 下
 */
public class CacheUtil {
    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "simple_cache");
        cacheDir.mkdirs();
    }
}
