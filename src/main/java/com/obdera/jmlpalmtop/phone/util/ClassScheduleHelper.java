/*
 * Posts an event on the default EventBus under a tag; only subscribers to that tag receive it.
 */
package com.obdera.jmlpalmtop.phone.util;

import org.simple.eventbus.EventBus;

/**
 * 课堂事件：把事件按标签发给订阅的页面（EventBus）
 */
public class ClassScheduleHelper {

    public static void postEvent(Object event, String tag) {
        EventBus.getDefault().post(event, tag);
    }
}
