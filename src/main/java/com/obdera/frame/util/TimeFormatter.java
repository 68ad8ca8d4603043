/*
 * Turns a second count into a zero-padded clock string, dropping the hour field below one hour and
 * treating negative input as zero.
 */
package com.obdera.frame.util;

import java.util.Locale;

/**
 * 播放时长显示：秒数转成 "分:秒"，满一小时时为 "时:分:秒"（如 65 → "01:05"，3725 → "01:02:05"）
 */
public class TimeFormatter {

    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            // Hours do not wrap at 24: 90000 seconds gives 25:00:00. Locale.US keeps the digits
            // ASCII.
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
