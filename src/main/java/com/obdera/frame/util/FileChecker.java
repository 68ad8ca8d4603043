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
     * 目录存在，且所在存储至少还有 minFreeMb 兆可用
     */
    public static boolean check(String path, int minFreeMb) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() && dir.getUsableSpace() >= minFreeMb * 1024L * 1024L;
    }
}
