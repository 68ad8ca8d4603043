/*
 * Records a page event through EventStat with the application instance, joining event and value
 * with a colon; for example, login and ok become login:ok.
 */
package com.obdera.frame.extra;

import com.analytics.event.EventStat;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

/**
 * 页面统计：记录一个页面事件（事件名与取值）
 */
public class PageStatistics {

    private static PageStatistics instance;

    public static synchronized PageStatistics getInstance() {
        if (instance == null) {
            instance = new PageStatistics();
        }
        return instance;
    }

    public void recordEvent(String event, String value) {
        EventStat.record(ModelApplication.instance, event + ":" + value);
    }
}
