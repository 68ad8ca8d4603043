/*
 * Date text helpers in fixed zero-padded patterns, so text order matches time order.
 */
package com.obdera.simplelib.util;

import com.obdera.frame.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式：日 "yyyy-MM-dd"，时刻 "yyyy-MM-dd HH:mm"（场景库里课的起止时间也这样存），都可按文本比较先后
 */
public class DateUtils {

    /**
     * 当前时间，格式同 TimeUtil.formatDate
     */
    public static String getCurrentDate() {
        return TimeUtil.formatDate(new Date());
    }

    public static String formatDay(Date date) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 当前的月份（1-12）
     */
    public static int currentMonth() {
        // Calendar.MONTH counts from 0, so 1 is added; for example, March gives 2 + 1 = 3.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
