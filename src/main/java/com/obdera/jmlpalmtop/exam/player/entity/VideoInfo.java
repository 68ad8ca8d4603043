/*
 * Serializable holder for a video's URL, title and start position, passed between activities as an
 * intent extra.
 */
package com.obdera.jmlpalmtop.exam.player.entity;

import java.io.Serializable;

/**
 * 解析视频：地址、标题、开始位置（秒）
 */
public class VideoInfo implements Serializable {

    private String url;
    private String title;
    /**
     * Kept as text in seconds; PlayController parses it and uses 0 when it is not a number.
     */
    private String startPosition;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }
}
