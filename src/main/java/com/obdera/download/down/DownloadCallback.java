package com.obdera.download.down;

/**
 * 下载进度回调接口，由使用下载的模块实现（如保存进度、校验和处理下载完的文件）
 */
public interface DownloadCallback {

    /**
     * 开始下载一个任务前、网络变化时调用
     */
    void prepare();

    /**
     * 下载的文件总大小已知（字节）
     */
    void updateFileSize(DownloadIndex downloadIndex, int fileSize);

    /**
     * 保存已下载的字节数，以便暂停后继续
     */
    void saveProgress(DownloadIndex downloadIndex, int downloadSize);

    /**
     * 下载到文件大小后校验，返回 true 表示文件无效（报错误11）
     */
    boolean isInvalid(int fileSize, DownloadIndex downloadIndex);

    /**
     * 下载完成
     */
    void onComplete(DownloadIndex downloadIndex);
}
