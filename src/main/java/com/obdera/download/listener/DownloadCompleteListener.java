/*
 * Callback with no arguments, invoked once a download has finished.
 */
package com.obdera.download.listener;

/**
 * 下载完成时调用
 */
public interface DownloadCompleteListener {

    void onComplete();
}
