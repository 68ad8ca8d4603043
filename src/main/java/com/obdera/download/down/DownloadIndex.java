/*
 * Identifies a download by cwareId plus videoId, with value equality over both ids (either may be
 * null) so it works as a map key and travels in Intents through Serializable.
 */
package com.obdera.download.down;

import java.io.Serializable;

/**
 * 下载任务的标识：课件id + 视频id。放进Intent传递，两个索引的两个id都相同即为同一任务
 */
public class DownloadIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cwareId; // 课件id

    private String videoId; // 视频id

    public DownloadIndex(String cwareId, String videoId) {
        this.cwareId = cwareId;
        this.videoId = videoId;
    }

    public String getCwareId() {
        return cwareId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * 任务的下载记录 id：视频id（CourseDataDao 按它查下载记录）
     */
    public String getId() {
        // Only videoId is used, so two indexes with different cwareId but the same videoId share
        // one record id even though equals() says they differ.
        return videoId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadIndex)) {
            return false;
        }
        DownloadIndex other = (DownloadIndex) o;
        return same(cwareId, other.cwareId) && same(videoId, other.videoId);
    }

    @Override
    public int hashCode() {
        // Matches equals(): null ids count as 0, so two indexes with both ids null are equal and
        // hash alike.
        return 31 * (cwareId == null ? 0 : cwareId.hashCode()) + (videoId == null ? 0 : videoId.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
