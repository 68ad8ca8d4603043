/*
 * Converts between Date and text in the yyyy-MM-dd HH:mm pattern. Every call builds its own
 * SimpleDateFormat, because that class is not thread-safe and no instance is shared.
 */
package com.obdera.jmlpalmtop.prepare.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：时间文本统一为 yyyy-MM-dd HH:mm
 */
public class DateUtil {

    public static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 时间文本加上若干秒（可为负），返回同样格式的文本；文本不合格式时原样返回
     */
    public static String addSeconds(String time, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        try {
            Date date = format.parse(time);
            // The result drops seconds because the pattern has none: 10:00 plus 90 seconds is
            // 10:01:30, printed as 10:01. Adding across midnight moves the date as well.
            return format.format(new Date(date.getTime() + seconds * 1000L));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * 解析时间文本，不合格式时为 null
     */
    public static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Date date) {
        // Uses the same pattern and locale as parse, so parse can read this output back.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
    }
}
