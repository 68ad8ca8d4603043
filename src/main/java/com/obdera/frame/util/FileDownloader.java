/*
 * Fetches a URL over HttpURLConnection into a sibling .part file and renames it into place,
 * blocking the caller until it is done. Only a 200 response is saved, and any exception or failed
 * rename reports false.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载一个文件到指定路径（先写 .part，完成后改名），成功返回 true；须在后台线程调用
 */
public class FileDownloader {

    public static boolean download(String url, String path) {
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns false before anything is written to disk.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Writing to path + ".part" keeps a half-finished download from appearing at path;
            // only the final rename makes it visible there.
            File part = new File(path + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // The result is the rename's success, so a complete .part file that cannot be moved
            // still reports false and stays on disk.
            return part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                // Disconnect runs on every exit, including the early non-200 return.
                connection.disconnect();
            }
        }
    }
}
