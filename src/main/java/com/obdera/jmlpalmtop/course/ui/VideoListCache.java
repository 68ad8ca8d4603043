/*
 * Lazily created process-wide holder: the list page stores a list reference and the player page
 * reads it back. The reference is neither copied nor cleared on read, so it stays until it is
 * replaced.
 */
package com.obdera.jmlpalmtop.course.ui;

import java.util.ArrayList;

/**
 * 进入播放页时要播放的视频列表：列表页放进来，播放页取出（列表太大，不放进Intent）
 */
public class VideoListCache {

    private static VideoListCache instance;

    private ArrayList videoList;

    public static synchronized VideoListCache getInstance() {
        if (instance == null) {
            instance = new VideoListCache();
        }
        return instance;
    }

    public ArrayList getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList videoList) {
        this.videoList = videoList;
    }
}
