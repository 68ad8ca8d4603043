/*
 * Creates count CalendarWeekView instances, each built from the same flag, start date, week status
 * list and callback, so all of them share the same list and callback objects.
 */
package com.obdera.jmlpalmtop.syllabus.util;

import android.content.Context;

import com.obdera.jmlpalmtop.syllabus.widget.CalendarWeekView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 生成 ViewPager 循环使用的几个周历视图
 */
public class CalendarWeekViewFactory {

    /**
     * 展示本周的周历
     */
    public CalendarWeekView[] createCalendarWeekViews(Context context, int count, ArrayList<String> weekStatusList,
                                                      CalendarWeekView.CallBack callBack) {
        // Today's date is formatted as yyyy-MM-dd in the default time zone, and isNextWeek is
        // false.
        return createCalendarWeekViews(context, count, false, new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                weekStatusList, callBack);
    }

    /**
     * 展示 startTime 所在周的周历（isNextWeek 为 true 时展示下一周）
     */
    public CalendarWeekView[] createCalendarWeekViews(Context context, int count, boolean isNextWeek,
                                                      String startTime, ArrayList<String> weekStatusList,
                                                      CalendarWeekView.CallBack callBack) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        CalendarWeekView[] views = new CalendarWeekView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new CalendarWeekView(context, isNextWeek, startTime, weekStatusList, callBack);
        }
        return views;
    }
}
