/*
 * Receives course-video download callbacks and records them through DownloadDao, keyed by each
 * DownloadIndex's course ware id and video id. When the downloader asks whether a finished file is
 * invalid, it finds the download folder through CourseDataDao, picks the archive or the plain
 * video file there, and passes it to PlayerBusinessUtil along with the stored context.
 */
package com.obdera.jmlpalmtop.course.player.utils;

import android.content.Context;

import com.obdera.download.down.DownloadCallback;
import com.obdera.download.down.DownloadIndex;
import com.obdera.jmlpalmtop.course.data.CourseDataDao;
import com.obdera.jmlpalmtop.course.data.DownloadDao;

import java.io.File;
import java.util.Map;

/**
 * 课程视频下载的进度回调：文件大小和已下载大小记到下载表，下载完的文件交给 PlayerBusinessUtil 处理（解压或加密），
 * 处理成功后标为已下载。
 */
public class DownloadCallbackImpl implements DownloadCallback {
    /**
     * Kept only to pass on to PlayerBusinessUtil.handleDownloadedFile.
     */
    private final Context context;

    public DownloadCallbackImpl(Context context) {
        this.context = context;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void updateFileSize(DownloadIndex downloadIndex, int fileSize) {
        DownloadDao.updateSize(fileSize, downloadIndex.getCwareId(), downloadIndex.getVideoId());
    }

    @Override
    public void saveProgress(DownloadIndex downloadIndex, int downloadSize) {
        DownloadDao.updateDownloadSize(downloadSize, downloadIndex.getCwareId(), downloadIndex.getVideoId());
    }

    /**
     * 下载目录里的 videofile.zip（压缩包）或 videofile（视频）交给 PlayerBusinessUtil；找不到文件或处理失败为无效
     */
    @Override
    public boolean isInvalid(int fileSize, DownloadIndex downloadIndex) {
        Map<String, Object> info = CourseDataDao.getDownloadInfo(downloadIndex.getCwareId(),
                downloadIndex.getVideoId());
        // A missing row, or a row without a path, reports invalid at once, before any file is
        // touched.
        if (info == null || info.get("path") == null) {
            return true;
        }
        String path = (String) info.get("path");
        // videofile.zip is tried first, so when both files exist the archive is the one handled;
        // videofile is only the fallback.
        File file = new File(path, "videofile.zip");
        if (!file.exists()) {
            file = new File(path, "videofile");
        }
        if (!file.exists()) {
            return true;
        }
        return PlayerBusinessUtil.handleDownloadedFile(file, downloadIndex, context);
    }

    @Override
    public void onComplete(DownloadIndex downloadIndex) {
        DownloadDao.markDownloaded(downloadIndex.getCwareId(), downloadIndex.getVideoId());
    }
}
