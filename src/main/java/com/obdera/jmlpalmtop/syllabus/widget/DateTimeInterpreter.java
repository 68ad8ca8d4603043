/*
 * Turns a calendar date or an hour of the day into display text.
 */
package com.obdera.jmlpalmtop.syllabus.widget;

import java.util.Calendar;

/**
 * 获取对应列的时间和日期
 *
 */
public interface DateTimeInterpreter {
    String interpretDate(Calendar date);
    String interpretTime(int hour);
}
