/*
 * Stores section ids and start seconds in two parallel lists kept sorted by time, so the same
 * index pairs an id with its time.
 */
package com.obdera.classroom.cdelplayer.paper;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲义各节对应的视频时间点（秒），按时间先后
 */
public class PaperTimeList {

    private final List<String> divIds = new ArrayList<String>();
    private final List<Integer> times = new ArrayList<Integer>();

    public void add(String divId, int time) {
        int i = 0;
        // Skipping equal times keeps ties in arrival order: with times [10,20], add(x,20) inserts
        // at index 2.
        while (i < times.size() && times.get(i) <= time) {
            i++;
        }
        divIds.add(i, divId);
        times.add(i, time);
    }

    /**
     * 某节开始的时间（秒），没有该节时为0
     */
    public int getTime(String divId) {
        int i = divIds.indexOf(divId);
        return i >= 0 ? times.get(i) : 0;
    }

    /**
     * 播放到某秒时所在的节：开始时间不晚于该秒的最后一节，还没到第一节时为null
     */
    public String getDivId(int second) {
        String divId = null;
        for (int i = 0; i < times.size() && times.get(i) <= second; i++) {
            divId = divIds.get(i);
        }
        return divId;
    }

    public int size() {
        return times.size();
    }
}
