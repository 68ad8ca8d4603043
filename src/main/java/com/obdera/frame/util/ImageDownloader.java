/*
 * Saves an image URL to a local path on a new background thread, unless a file already exists at
 * that path. It uses the same .part-then-rename scheme as FileDownloader, but the caller returns
 * at once and never learns whether it worked.
 */
package com.obdera.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把题目里的图片下载到本地路径，供离线时显示；已下载过的不再下载，在后台线程里进行
 */
public class ImageDownloader {

    public static void download(final String url, final String path) {
        final File file = new File(path);
        // Only a finished file counts as downloaded: an interrupted download leaves just the .part
        // file, so the image is fetched again on the next call.
        if (file.exists()) {
            return;
        }
        // Each call starts its own thread; the method does not wait for it.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 response just ends the thread, with nothing written.
                        return;
                    }
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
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
                    // The rename result is ignored; if it fails, path still does not exist, so the
                    // next call downloads again.
                    part.renameTo(file);
                } catch (Exception e) {
                    // Errors are only printed to the log.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}
