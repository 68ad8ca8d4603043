/*
 * Creates count CalendarView instances, each built from the same flag, start date, status list and
 * callback, so all of them share the same list and callback objects.
 */
package com.obdera.jmlpalmtop.syllabus.util;

import android.content.Context;

import com.obdera.jmlpalmtop.syllabus.widget.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 生成 ViewPager 循环使用的几个月历视图
 */
public class CalendarViewFactory {

    /**
     * 展示本月的月历
     */
    public CalendarView[] createCalendarViews(Context context, int count, ArrayList<String> statusList,
                                              CalendarView.CallBack callBack) {
        // Today's date is formatted as yyyy-MM-dd in the default time zone, and isNextMonth is
        // false.
        return createCalendarViews(context, count, false, new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                statusList, callBack);
    }

    /**
     * 展示 startTime 所在月的月历（isNextMonth 为 true 时展示下个月）
     */
    public CalendarView[] createCalendarViews(Context context, int count, boolean isNextMonth, String startTime,
                                              ArrayList<String> statusList, CalendarView.CallBack callBack) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        CalendarView[] views = new CalendarView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new CalendarView(context, isNextMonth, startTime, statusList, callBack);
        }
        return views;
    }
}
