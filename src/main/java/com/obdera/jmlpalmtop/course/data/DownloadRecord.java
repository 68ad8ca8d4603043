/*
 * Records a finished download as soon as it is constructed. It stores the file's directory on the
 * download row for the index's courseware and video, then calls DownloadDao.markDownloaded for the
 * same pair.
 */
package com.obdera.jmlpalmtop.course.data;

import android.content.Context;

import com.obdera.download.down.DownloadIndex;

/**
 * 一个下载完的视频文件：建立时把下载记录标为已下载完，并记下文件所在的目录
 */
public class DownloadRecord {

    private final String name;// 视频名称
    private final DownloadIndex index;
    private final String path;// 文件所在目录

    public DownloadRecord(Context context, String name, DownloadIndex index, String path) {
        this.name = name;
        this.index = index;
        this.path = path;
        DatabaseManager.getInstance().execSQL("update download set path = ? where cwareID = ? and videoID = ?",
                new Object[]{path, index.getCwareId(), index.getVideoId()});
        DownloadDao.markDownloaded(index.getCwareId(), index.getVideoId());
    }
}
