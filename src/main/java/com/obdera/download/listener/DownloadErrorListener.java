/*
 * Callback that reports a failed download, with the reason as text in msg.
 */
package com.obdera.download.listener;

/**
 * 下载失败时调用，msg 为原因
 */
public interface DownloadErrorListener {

    void onError(String msg);
}
