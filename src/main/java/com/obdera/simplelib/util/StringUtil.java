/*
 * String helpers: the empty checks go to frame's StringUtils, and nullToEmpty turns null into ""
 * so callers can use the result without a null check.
 */
package com.obdera.simplelib.util;

import com.obdera.frame.util.StringUtils;

/**
 * 字符串判空（同 frame 的 StringUtils）
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return StringUtils.isNotEmpty(s);
    }

    /**
     * null 转为空串，其他原样返回
     */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
