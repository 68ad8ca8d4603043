/*
 * Date-string helpers: every public method parses its "yyyy-MM-dd" input through one private parse
 * step, then shifts, compares or formats the resulting Calendar.
 */
package com.obdera.jmlpalmtop.daysign.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 上课页的日期（"yyyy-MM-dd"）：前后一天、与学期起止比较、显示文字
 */
public class DateFormatUtil {

    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A new formatter per call, because SimpleDateFormat is not thread-safe and cannot be shared
     * as a static.
     */
    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    }

    private static Calendar parse(String day) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dayFormat().parse(day));
        } catch (ParseException e) {
            c.setTime(new Date());
        }
        return c;
    }

    private static String addDays(String day, int days) {
        Calendar c = parse(day);
        // Calendar carries across months and years: nextDay("2026-12-31") gives "2027-01-01".
        c.add(Calendar.DATE, days);
        return dayFormat().format(c.getTime());
    }

    public static String previousDay(String day) {
        return addDays(day, -1);
    }

    public static String nextDay(String day) {
        return addDays(day, 1);
    }

    /** day 不晚于 bound（已到学期第一天，不能再往前） */
    public static boolean isDateBefore(String bound, String day) {
        // Equal dates count as reached: isDateBefore("2026-09-01", "2026-09-01") is true.
        return !parse(day).after(parse(bound));
    }

    /** day 不早于 bound（已到学期最后一天，不能再往后） */
    public static boolean isDateAfter(String bound, String day) {
        return !parse(day).before(parse(bound));
    }

    /** 如 "12月15日 星期二" */
    public static String toDisplayText(String day) {
        Calendar c = parse(day);
        return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
                + WEEK_NAMES[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 课的日期，后面接节次：如 "2026年12月15日 星期二 " */
    public static String formatLessonDate(String day) {
        Calendar c = parse(day);
        return c.get(Calendar.YEAR) + "年" + toDisplayText(day) + " ";
    }
}
