/*
 * Answers storage questions: whether external storage is mounted, which root path to use, whether
 * a directory has a minimum amount of free space, and whether a directory exists or can be created
 * and then written to.
 */
package com.obdera.frame.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储检查
 */
public class FileChecker {

    /**
     * 外部存储已挂载且可写
     */
    public static boolean hasWritableSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 可用的存储根目录（外部存储已挂载时为它的根目录），没有时为空数组
     */
    public static String[] getStoragePaths() {
        if (!hasWritableSdCard()) {
            return new String[0];
        }
        return new String[]{Environment.getExternalStorageDirectory().getAbsolutePath()};
    }

    /**
     * 目录存在，且所在存储至少还有 minFreeMb 兆可用
     */
    public static boolean check(String path, int minFreeMb) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // The 1024L factors keep the byte count in long arithmetic; 300 MB is 314572800 bytes,
        // compared with getUsableSpace, which also counts bytes.
        return dir.exists() && dir.getUsableSpace() >= minFreeMb * 1024L * 1024L;
    }

    /**
     * 目录可用：存在（不存在时建得成）且可写
     */
    public static boolean isAvailable(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // mkdirs runs only when the path is not already a directory, so a plain file at that path
        // makes the result false.
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }
}
