/*
 * Holds a year, month and day as public mutable ints, read both directly, as
 * CalendarDateUtil.isToday does, and through the getters.
 */
package com.obdera.jmlpalmtop.syllabus.util;

/**
 * 日历中的一天：年、月（1-12）、日
 */
public class CalendarDate {

    public int year;
    public int month;
    public int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * 同年同月的另一天
     */
    public static CalendarDate withDay(CalendarDate date, int day) {
        // The day is taken as given and not checked against the month's length.
        return new CalendarDate(date.year, date.month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
