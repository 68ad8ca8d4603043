/*
 * Mutable, serializable record of one download: its DownloadIndex, source URL, target directory
 * and file name, bytes downloaded so far and a status code. Only getters and setters are defined,
 * so callers must keep the size and status in step with the real progress.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * 一个下载任务：下载地址、保存目录、文件名、已下载大小和状态。
 * 状态：0 未下载，1 已下载完，3 等待或正在下载，4 已暂停
 */
public class DownloadTask implements Serializable {

    private static final long serialVersionUID = 1L;

    protected DownloadIndex downloadIndex; // 任务标识

    protected String downloadUrl; // 下载地址

    protected String downloadPath; // 保存的目录

    protected String fileName; // 文件名，为空时由下载地址得出

    /**
     * An int, like BaseDownloader.fileSize, so it can't count past Integer.MAX_VALUE bytes.
     */
    protected int downloadSize; // 已下载的字节数

    /**
     * Expected to hold one of the codes 0, 1, 3 or 4 from the class comment; nothing here checks
     * the value.
     */
    protected int downloadStatus; // 下载状态

    public DownloadIndex getDownloadIndex() {
        return downloadIndex;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadIndex(DownloadIndex downloadIndex) {
        this.downloadIndex = downloadIndex;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
