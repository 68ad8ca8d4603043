/*
 * Converts between yyyy-MM-dd text and Calendar values to find week boundaries, weekdays, month
 * lengths and today, and holds the weekday names and two paired colour palettes. The text helpers
 * go through parse and format, each of which creates its own SimpleDateFormat, so no formatter
 * state is shared between calls. Every Calendar comes from Calendar.getInstance and follows the
 * default time zone and locale.
 */
package com.obdera.jmlpalmtop.syllabus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历日期工具：日期文本为 yyyy-MM-dd，一周从周日到周六
 */
public class CalendarDateUtil {

    /**
     * 周日到周六的名称，下标为 getWeekdayIndex 的值减 1
     */
    public static final String[] weekdayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 课程的文字颜色和背景颜色，按课程的先后分配
     */
    public static final String[] darkColors = {"#8e5bd6", "#e8892c", "#3d9be9", "#4caf50", "#e25b6a",
            "#1ba39c", "#b0771b", "#6b6fd1", "#d65bb3", "#5d8a2f", "#c0502b", "#2f7e9c"};

    /**
     * lightColors has as many entries as darkColors, so one index picks a matching pair.
     */
    public static final String[] lightColors = {"#efe6fb", "#fdf0e1", "#e3f1fd", "#e5f4e6", "#fce6e9",
            "#dff4f2", "#f6ecdb", "#e7e8f9", "#f9e6f4", "#e9f1e0", "#f8e5df", "#e0eff5"};

    private static final String PATTERN = "yyyy-MM-dd";

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(PATTERN).parse(date));
        } catch (ParseException e) {
            // On text that doesn't match the pattern the error is only printed and the Calendar
            // keeps the current time, so the result is computed for today.
            e.printStackTrace();
        }
        return calendar;
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat(PATTERN).format(calendar.getTime());
    }

    /**
     * 日期所在周的周日
     */
    public static String getWeekSunday(String date) {
        Calendar calendar = parse(date);
        // set(DAY_OF_WEEK) moves within the week as the default locale's first day of week defines
        // it, so which Sunday comes back follows that setting.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return format(calendar);
    }

    /**
     * 日期所在周的周六
     */
    public static String getWeekSaturday(String date) {
        Calendar calendar = parse(date);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return format(calendar);
    }

    /**
     * 日期是周几：1 周日 … 7 周六
     */
    public static int getWeekdayIndex(String date) {
        // A Wednesday gives 4, and its name is weekdayNames[3].
        return parse(date).get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 日期减去四天，返回 yyyy-MM-dd（月、日不足两位补 0）
     */
    public static String minusFourDays(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The yyyy-M-d pattern also accepts a one-digit month and day, and format writes them
            // back with two digits.
            calendar.setTime(new SimpleDateFormat("yyyy-M-d").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.DATE, -4);
        return format(calendar);
    }

    /**
     * 下周的周日
     */
    public static CalendarDate getNextWeekStart() {
        Calendar calendar = Calendar.getInstance();
        // Adds 8 minus today's weekday: on a Wednesday (4) that is 4 days, on a Sunday (1) a full
        // 7, on a Saturday (7) just 1.
        calendar.add(Calendar.DATE, 7 - calendar.get(Calendar.DAY_OF_WEEK) + 1);
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
    }

    /**
     * 某月的天数，month 为 1-12；0 为上一年的 12 月，13 为下一年的 1 月
     */
    public static int daysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day; the lenient Calendar turns month -1 into December
        // of the previous year.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 本月第一天是周几：0 周日 … 6 周六
     */
    public static int firstWeekdayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // A month starting on a Wednesday gives DAY_OF_WEEK 4 and so returns 3.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static boolean isToday(CalendarDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.MONTH counts from 0, hence the + 1 before comparing with the 1-12 month.
        return date.year == calendar.get(Calendar.YEAR) && date.month == calendar.get(Calendar.MONTH) + 1
                && date.day == calendar.get(Calendar.DATE);
    }

    /**
     * 今天
     */
    public static CalendarDate today() {
        Calendar calendar = Calendar.getInstance();
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
    }
}
