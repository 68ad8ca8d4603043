package com.obdera.jmlpalmtop.util;

import com.analytics.event.EventStat;
import com.obdera.frame.activity.BaseApplication;

/**
 * 用户操作的统计上报（交给统计 SDK EventStat 记下）
 */
public class StatisticsReporter {

    /**
     * 记一次操作
     *
     * @param event 事件名
     * @param label 事件的分类
     * @param value 事件的值（如收藏的链接）
     */
    public static void report(String event, String label, String value) {
        EventStat.record(BaseApplication.appContext, event + "|" + label + "|" + value);
    }
}
