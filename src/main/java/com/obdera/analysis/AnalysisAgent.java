/*
 * Keeps a bounded in-memory log of viewing events. Each public method formats one text line, and
 * record appends it, trims the list and writes it to Logger. All access to the shared list goes
 * through static synchronized methods, so callers on any thread see a consistent list.
 */
package com.obdera.analysis;

import com.obdera.frame.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 听课行为统计（播放、暂停、拖动、变速、下载……）。原先上报到外部统计服务；这里是只在本机记录的替身：
 * 每条行为记在内存里（最近 200 条）并写日志，不发送。
 */
public class AnalysisAgent {
    private static final String TAG = "AnalysisAgent";
    /**
     * Cap on stored lines. When the 201st line is added, the oldest one is dropped.
     */
    private static final int MAX_EVENTS = 200;
    private static final List<String> events = new ArrayList<String>();

    /**
     * 一次听课操作
     *
     * @param actionType ActionType 中的一个
     * @param position   操作时的播放位置（秒）
     * @param target     拖动到的位置（秒）
     * @param speed      播放速度
     * @param value      其他取值（音量变化、讲义字号与底色……）
     * @param color      亮度变化
     * @param playerMode 播放方式，如 video_local
     */
    public static void onAction(String uid, String cwareId, String videoId, String actionType, String position,
                                String target, String speed, String value, String color, String playerMode) {
        // Null arguments are written as the text "null".
        record("action " + actionType + " uid=" + uid + " cware=" + cwareId + " video=" + videoId + " pos="
                + position + " to=" + target + " speed=" + speed + " value=" + value + " color=" + color + " mode="
                + playerMode);
    }

    /**
     * 开始播放一个视频
     */
    public static void onPlay(String uid, String cwareId, String videoId, boolean isBuy, String position,
                              String playerMode) {
        record("play uid=" + uid + " cware=" + cwareId + " video=" + videoId + " buy=" + isBuy + " pos=" + position
                + " mode=" + playerMode);
    }

    /**
     * 开始下载一个视频
     */
    public static void onDownload(String uid, String cwareId, String videoId) {
        // Must keep the exact same format as the string built in clearDownloadLog, or that method
        // will no longer find these lines.
        record("download uid=" + uid + " cware=" + cwareId + " video=" + videoId);
    }

    /**
     * 删掉一个视频的下载记录（下载被删除时）
     */
    public static synchronized void clearDownloadLog(String uid, String cwareId, String videoId) {
        // Rebuilds the line onDownload would record and removes every equal copy. Lines that have
        // already been trimmed away are simply not found.
        events.removeAll(java.util.Collections.singleton("download uid=" + uid + " cware=" + cwareId + " video=" + videoId));
    }

    /**
     * 记下的行为，最早的在前
     */
    public static synchronized List<String> getEvents() {
        // Returns a copy, so callers can iterate while new events arrive.
        return new ArrayList<String>(events);
    }

    private static synchronized void record(String event) {
        events.add(event);
        // Removing index 0 drops the oldest line, so at most MAX_EVENTS lines are kept.
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        Logger.info(TAG, event);
    }
}
