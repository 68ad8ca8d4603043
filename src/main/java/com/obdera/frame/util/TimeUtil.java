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
}
