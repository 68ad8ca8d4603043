/*
 * Chooses one source address for a video from its six address fields according to the download
 * settings, and can tag it with a sid query parameter.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.classroom.cwarepackage.CourseWare2;
import com.obdera.frame.util.StringUtils;

/**
 * 视频的下载（和在线播放）地址
 */
public class DownloadUrlUtil {

    /**
     * mediaType 1 取音频，否则取视频（下载设置选了高清且设备支持时取高清）；下载设置选了压缩包（isDownloadUrlCheck）
     * 且有压缩包地址时取压缩包。sid 不为空时作为参数带上。没有地址时为空串。
     */
    public static String buildDownloadUrl(CourseWare2 ware, int mediaType, String sid) {
        boolean zip = DownloadConfig.isDownloadUrlCheck();
        String url;
        if (mediaType == 1) {
            url = pick(zip, ware.getZipAudioUrl(), ware.getAudioUrl());
        } else if ("1".equals(DownloadConfig.getDownloadVideoType())
                && (StringUtils.isNotEmpty(ware.getVideoHDUrl()) || StringUtils.isNotEmpty(ware.getZipVideoHDUrl()))) {
            // Without an HD address the normal pair is used even when the HD setting is on.
            url = pick(zip, ware.getZipVideoHDUrl(), ware.getVideoHDUrl());
        } else {
            url = pick(zip, ware.getZipVideoUrl(), ware.getVideoUrl());
        }
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        if (StringUtils.isNotEmpty(sid)) {
            // The separator depends on any existing query: a.mp4 becomes a.mp4?sid=S, and
            // a.mp4?k=1 becomes a.mp4?k=1&sid=S.
            url = url + (url.contains("?") ? "&" : "?") + "sid=" + sid;
        }
        return url;
    }

    /**
     * A zip address wins only when zip is on and it is present; otherwise the plain address is
     * used, falling back to the zip address when the plain one is empty.
     */
    private static String pick(boolean zip, String zipUrl, String url) {
        if (zip && StringUtils.isNotEmpty(zipUrl)) {
            return zipUrl;
        }
        return StringUtils.isNotEmpty(url) ? url : zipUrl;
    }
}
