/*
 * Records when data for a key was fetched, in AppSettings, and checks it against an age in days.
 */
package com.obdera.simplelib.util;

import com.obdera.jmlpalmtop.phone.config.AppSettings;

/**
 * 缓存数据的取回时间：saveTime 记下 key 的数据取回的时刻，isExpired 判断它是否已过了给定的天数
 */
public class CacheTimeUtil {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static void saveTime(String key) {
        AppSettings.getInstance().saveTime(System.currentTimeMillis(), key);
    }

    /**
     * 没有记下过，或已过 days 天，为 true
     */
    public static boolean isExpired(int days, String key) {
        long saved = AppSettings.getInstance().getRecordTimestamp(key);
        // A stored 0 means the key was never saved, which counts as expired. With days 3, the data
        // is expired once more than 259,200,000 ms have passed; the product is long because
        // DAY_MILLIS is long.
        return saved == 0 || System.currentTimeMillis() - saved > days * DAY_MILLIS;
    }
}
