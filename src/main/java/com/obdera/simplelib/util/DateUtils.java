package com.obdera.simplelib.util;

import com.obdera.frame.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式：日 "yyyy-MM-dd"，时刻 "HH:mm"，都可按文本比较先后
 */
public class DateUtils {

    /**
     * 当前时间，格式同 TimeUtil.formatDate
     */
    public static String getCurrentDate() {
        return TimeUtil.formatDate(new Date());
    }

    public static String formatDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }
}
