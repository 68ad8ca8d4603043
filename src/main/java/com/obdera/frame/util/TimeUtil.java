/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" times, gives millisecond strings for now and for five
 * minutes ahead, tests whether a timestamp falls on today, and turns time text into yyyyMMddHHmmss
 * numbers that can be compared. Each call creates its own SimpleDateFormat, so no formatter state
 * is shared between calls or threads.
 */
package com.obdera.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。format / formatDate 都给出可按文本排序的 "yyyy-MM-dd HH:mm:ss"
 */
public class TimeUtil {
    /**
     * 验证码等本地记录的有效时长：5 分钟
     */
    private static final long EXPIRE_MILLIS = 5 * 60 * 1000L;

    public static String format(Date date) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String formatDate(Date date) {
        return format(date);
    }

    /**
     * 当前时间的毫秒数（字符串）
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 从现在起 5 分钟后的毫秒数（字符串），与 getCurrentTime 比较即知是否过期
     */
    public static String getExpireTime() {
        return String.valueOf(System.currentTimeMillis() + EXPIRE_MILLIS);
    }

    /**
     * 缓存时间 millis 是否在今天
     */
    public static boolean isCacheFresh(long millis) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Compares calendar days in the default time zone, not a 24-hour window: a value written a
        // minute before midnight is stale two minutes later. Zero or negative millis is never
        // fresh.
        return millis > 0 && day.format(new Date(millis)).equals(day.format(new Date()));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，不能解析时为 0
     */
    public static long toMillis(String time) {
        try {
            // Null, malformed text and any other parse error all fall through the catch to 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转 Date，不能解析时为毫秒 0
     */
    public static Date parseDate(String time) {
        // Text that cannot be parsed yields the epoch date, not null.
        return new Date(toMillis(time));
    }

    /**
     * 时间文字（如 "2026-12-14 18:00:00"）中的数字连成 yyyyMMddHHmmss 形式的数，与 currentTime("yyyyMMddHHmmss")
     * 比较先后；缺的时分秒补 0，没有数字时为 0
     */
    public static long parseTime(String time) {
        // All non-digits are dropped, so separators and words make no difference.
        String digits = time == null ? "" : time.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        // Short input is padded on the right: eight date digits gain six zeros for the missing
        // time, and digits beyond fourteen are cut off.
        while (digits.length() < 14) {
            digits = digits + "0";
        }
        return Long.parseLong(digits.substring(0, 14));
    }

    /** 现在的时间按 pattern（只含数字字段，如 yyyyMMddHHmmss）写成的数 */
    public static long currentTime(String pattern) {
        // Long.parseLong throws if the pattern produces anything other than digits.
        return Long.parseLong(new SimpleDateFormat(pattern, Locale.CHINA).format(new Date()));
    }
}
