/*
 * The constructor starts a new thread that checks once whether a play address responds, then
 * reports the result on the main thread through one of two abstract callbacks. Subclasses need no
 * start call, and every instance creates its own thread.
 */
package com.obdera.classroom.cdelplayer.util;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 播放前检查地址能否访问：在后台线程请求地址，能访问（2xx/3xx）回调onAvailable，否则onUnavailable，
 * 回调在主线程。本地文件直接可用。创建即开始。
 */
public abstract class UrlPlayTask {

    public UrlPlayTask(final String url) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = check(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            onAvailable();
                        } else {
                            onUnavailable();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean check(String url) {
        // Addresses that do not start with http, such as local file paths, count as reachable
        // without any network access.
        if (!url.startsWith("http")) {
            return true;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Requesting only the first byte keeps the check from downloading the media itself.
            conn.setRequestProperty("Range", "bytes=0-0");
            int code = conn.getResponseCode();
            // Any status from 200 to 399 counts as reachable; a timeout or any exception counts as
            // unreachable.
            return code >= 200 && code < 400;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    protected abstract void onAvailable();

    protected abstract void onUnavailable();
}
