/*
 * Works out storage locations from FileChecker and the configuration, and chooses audio or video
 * for a download from the DownloadConfig settings.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;

import com.obdera.classroom.cwarepackage.CourseWare2;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.StringUtils;

import java.io.File;

/**
 * 下载的存放位置和要下载的媒体类型。
 * 存储根目录：外部存储可写时为它的根目录，否则为应用自己的文件目录；课件视频下载到根目录下的 downloadpath（配置），
 * 下载设置里选过目录时用选的目录（DownloadConfig）；播放插件库（libarm.so）放在存储根目录下。
 */
public class DownloadPathHelper {

    private static Context contextOf(Context context) {
        return context != null ? context : BaseApplication.appContext;
    }

    /** 存储根目录，没有可用的存储时为空串 */
    public static String getStorageRoot(Context context) {
        String[] paths = FileChecker.getStoragePaths();
        // The first path FileChecker reports is used; the app files directory is used only when
        // none is reported.
        if (paths.length > 0) {
            return paths[0];
        }
        Context c = contextOf(context);
        return c == null ? "" : c.getFilesDir().getAbsolutePath();
    }

    /** 课件视频的下载目录（已建好），没有可用的存储或建不成时为空串 */
    public static String getDownloadPath(Context context) {
        String root = getStorageRoot(context);
        if (StringUtils.isEmpty(root)) {
            return "";
        }
        // The root joined with the downloadpath property is passed to
        // DownloadConfig.getDownloadPath as the default, and its result is used as is.
        String path = DownloadConfig.getDownloadPath(root + File.separator
                + BaseConfig.getInstance().getConfig().getProperty("downloadpath"));
        File dir = new File(path);
        // An existing directory is kept; otherwise it is created with its parents, and if that
        // fails the empty string is returned, so callers must check for it before writing.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return path;
    }

    /** 要下载的媒体类型：下载设置选了音频（1）且有音频地址时为 1（音频），否则为 0（视频） */
    public static int getMediaType(CourseWare2 video) {
        // Either audio address is enough; with no audio address at all, video is chosen even when
        // the setting asks for audio.
        if (DownloadConfig.getDownloadMediaCheck() == 1
                && (StringUtils.isNotEmpty(video.getAudioUrl()) || StringUtils.isNotEmpty(video.getZipAudioUrl()))) {
            return 1;
        }
        return 0;
    }
}
