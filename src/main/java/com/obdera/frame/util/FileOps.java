/*
 * Thin wrappers over java.io.File for making, deleting, renaming and copying files. The methods
 * that take String paths return false or do nothing on null instead of throwing. delete recurses
 * through directories, and reset has an empty body.
 */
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
        // False comes both from a failed mkdirs and from a directory that already existed, so
        // false does not mean the directory is missing.
        return !dir.exists() && dir.mkdirs();
    }

    /**
     * 确保目录存在
     */
    public static void makeDirs(String path) {
        // The mkdirs result is discarded, and an empty string does nothing.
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
        // listFiles returns null for a plain file or an unreadable directory, so only listable
        // directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are removed first because File.delete only removes empty directories; a
                // child that fails is not reported on its own, but it leaves the parent non-empty,
                // so the final delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * 把播放过的下载文件恢复成加密状态。恢复由本机的编码库做，这里没有编码库（见com.obdera.encode.Encode），文件保持原样
     */
    public static void reset(String path) {
    }

    /**
     * 改名（移动）文件，成功时返回 true
     */
    public static boolean rename(String from, String to) {
        // A null on either side returns false without touching the disk.
        return from != null && to != null && new File(from).renameTo(new File(to));
    }

    /**
     * 复制文件内容到 to（覆盖），成功时返回 true
     */
    public static boolean copy(File from, File to) {
        try {
            java.io.InputStream in = new java.io.FileInputStream(from);
            try {
                java.io.OutputStream out = new java.io.FileOutputStream(to);
                try {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, and each close
                    // runs even when the copy loop throws.
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (java.io.IOException e) {
            // An I/O error part-way through returns false and can leave a partly written target
            // behind.
            return false;
        }
    }
}
