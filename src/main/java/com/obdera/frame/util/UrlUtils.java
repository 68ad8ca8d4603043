/*
 * Checks whether the trimmed text is an http, https or ftp address (case-insensitive). The first
 * character after "://" may not be a slash, $, dot, ? or #, and no whitespace may follow.
 */
package com.obdera.frame.util;

import java.util.regex.Pattern;

/**
 * 网址工具
 */
public class UrlUtils {
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * 是否为 http(s) / ftp 网址
     */
    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }
}
