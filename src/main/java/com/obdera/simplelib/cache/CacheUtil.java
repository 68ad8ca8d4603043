/*
 * Stores text values as UTF-8 files in a simple_cache folder under the app's cache directory, one
 * file per key. init must run first; until then cacheDir is null, so save and remove do nothing
 * and get returns null. IO errors are printed and swallowed, so callers never see an exception.
 */
package com.obdera.simplelib.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * 文件缓存：放在应用缓存目录的 simple_cache 下
 */
public class CacheUtil {
    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "simple_cache");
        cacheDir.mkdirs();
    }

    /**
     * The file name is the key's hashCode in hex, then "_", then the key with every character
     * other than letters, digits, "_" and "-" turned into "_". So "a/b" and "a.b" both clean to
     * "a_b", and only the hash prefix keeps them in separate files.
     */
    private static File file(String key) {
        return new File(cacheDir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_-]", "_"));
    }

    /**
     * 按 key 存一段文本
     */
    public static void saveCache(String key, String value) {
        // Overwrites any earlier value for the key. A null value is ignored and does not delete
        // the stored one.
        if (cacheDir == null || key == null || value == null) {
            return;
        }
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8");
            try {
                out.write(value);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * key 存的文本，没有为 null
     */
    public static String getCache(String key) {
        // A key that was never saved returns null without opening anything.
        if (cacheDir == null || key == null || !file(key).isFile()) {
            return null;
        }
        try {
            Reader in = new InputStreamReader(new FileInputStream(file(key)), "UTF-8");
            try {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                int n;
                // Reads in 4096-char chunks until read reports the end, so an empty file yields
                // "".
                while ((n = in.read(buf)) > 0) {
                    sb.append(buf, 0, n);
                }
                return sb.toString();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void removeCache(String key) {
        if (cacheDir != null && key != null) {
            // The result of delete is ignored, so removing a missing key is harmless.
            file(key).delete();
        }
    }
}
