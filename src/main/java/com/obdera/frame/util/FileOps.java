package com.obdera.frame.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileOps {

    /**
     * 创建目录（含上级目录），这次新建了才返回 true
     */
    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return !dir.exists() && dir.mkdirs();
    }

    /**
     * 确保目录存在
     */
    public static void makeDirs(String path) {
        if (path != null && path.length() > 0) {
            new File(path).mkdirs();
        }
    }

    /**
     * 删除文件或目录（连同其中的内容）
     */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
