package com.obdera.frame.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * null、空串或只有空白时为空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 不为空且不是字符串"null"（服务端常把空值写成"null"）
     */
    public static boolean isNotNull(String s) {
        return !isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    /**
     * 把参数按 key=value 编码后接到地址后面；地址已带参数时用 & 接上
     */
    public static String buildUrl(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        if (sb.length() > 0 && (sb.charAt(sb.length() - 1) == '?' || sb.charAt(sb.length() - 1) == '&')) {
            sep = 0;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }

    public static String appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
