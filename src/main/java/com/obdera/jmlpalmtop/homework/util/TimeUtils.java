/*
 * Formats second counts as zero-padded clock strings or as Chinese hour, minute and second text
 * wrapped in small white HTML font tags.
 */
package com.obdera.jmlpalmtop.homework.util;

import android.app.Activity;

import java.util.ArrayList;

public class TimeUtils {

    public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    /**
     * 3725 gives minute 62, hour 1, minute 2 and second 5, so "01:02:05"; 100 or more hours clamp
     * to "99:59:59".
     */
    public static String formatDuration(int duration) {
        if (duration <= 0)
            return "00:00:00";

        int minute = duration / 60;
        if (minute < 60) {
            int second = duration % 60;
            return formatTimeUnit(0) + ":" + formatTimeUnit(minute) + ":" + formatTimeUnit(second);
        }
        int hour = minute / 60;
        if (hour > 99)
            return "99:59:59";
        minute = minute % 60;
        int second = duration - hour * 3600 - minute * 60;
        return formatTimeUnit(hour) + ":" + formatTimeUnit(minute) + ":" + formatTimeUnit(second);
    }

    /**
     * Pads only 0 to 9 with a leading zero; negatives and values of 10 or more are returned
     * unchanged.
     */
    public static String formatTimeUnit(int timeUnit) {
        return timeUnit >= 0 && timeUnit < 10 ? "0" + Integer.toString(timeUnit)
                : "" + timeUnit;
    }

    /**
     * Strict greater-than checks keep exactly 60 as "60秒" and 3600 as "60分". 3725 gives "1小时2分5秒"
     * with the units wrapped, and zero or negative input gives an empty string.
     */
    public static String formatChineseDuration(int duration) {
        StringBuffer sb = new StringBuffer();
        int hour = 0;
        int minute = 0;
        int second = duration;

        if (duration > 60) {
            minute = duration / 60;
            second = duration % 60;
        }

        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour > 0) {
            sb.append(hour + TimeUtils.wrapSmallWhiteFont("小时"));
        }
        if (minute > 0) {
            sb.append(minute + TimeUtils.wrapSmallWhiteFont("分"));
        }
        if (second > 0) {
            sb.append(second + TimeUtils.wrapSmallWhiteFont("秒"));
        }

        return sb.toString();

    }

    /**
     * Nests two small tags inside a white font tag, for text rendered as HTML.
     */
    public static String wrapSmallWhiteFont(String time) {
        return "<font color='#ffffff'>" + "<small><small>" + time
                + "</small>" + "</small>" + "</font>";
    }
}
