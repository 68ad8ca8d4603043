/*
 * String helpers shared across the app: blank and "null" checks for server values, email matching,
 * query-string building with UTF-8 encoding, and path and file-name splitting. It also replaces a
 * URL's host with an IP, zero-pads short numeric ids and cleans names for use as folders.
 * isNotEmpty, isNull and appendParams are thin inversions or aliases, and getPlayPath returns its
 * input unchanged.
 */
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
        // The text is trimmed before the comparison, so " NULL " also counts as null.
        return !isEmpty(s) && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNull(String s) {
        return !isNotNull(s);
    }

    /**
     * 服务端给的 id 等文本：去掉首尾空白，null 或 "null" 时为空串
     */
    public static String normalize(String s) {
        return isNotNull(s) ? s.trim() : "";
    }

    public static boolean isEmail(String s) {
        // Trimming first means surrounding spaces do not fail the match.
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
        // Uses ? for a URL without a query and & when a query already exists.
        char sep = sb.indexOf("?") >= 0 ? '&' : '?';
        if (sb.length() > 0 && (sb.charAt(sb.length() - 1) == '?' || sb.charAt(sb.length() - 1) == '&')) {
            // A URL that already ends in ? or & needs no separator before the first pair; zero is
            // the no-separator marker the loop checks.
            sep = 0;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            // Every pair after the first is joined with &.
            sep = '&';
        }
        return sb.toString();
    }

    public static String appendParams(String url, Map<String, String> params) {
        return buildUrl(url, params);
    }

    private static String encode(String s) {
        if (s == null) {
            // A null key or value becomes empty text, giving a pair such as "k=".
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this fallback to the raw text does not occur
            // in practice.
            return s;
        }
    }

    /**
     * 播放文件旁边保存的key文件
     */
    public static String getKeyPath(String path) {
        return path + ".key";
    }

    /**
     * 经编码代理播放时的地址：代理就地读取本地文件，地址即文件路径
     */
    public static String getPlayPath(String path) {
        return path;
    }

    /**
     * 路径或地址的最后一段
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int i = path.lastIndexOf('/');
        // With no slash the whole string comes back; a trailing slash gives an empty name.
        return i >= 0 ? path.substring(i + 1) : path;
    }

    /**
     * 去掉最后一段的扩展名
     */
    public static String getBaseName(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, so "/a.b/c" keeps its dot and "/x/c.mp4" becomes
        // "/x/c"; a bare ".cfg" becomes empty.
        return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
    }

    /**
     * 把地址中的主机名换成给定的IP，如 http://v.example.com/a.mp4 -> http://1.2.3.4/a.mp4
     */
    public static String replaceHostWithIp(String url, String ip) {
        if (isEmpty(url) || isEmpty(ip)) {
            return url;
        }
        int start = url.indexOf("://");
        // Without "://", the host is read from index 0.
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != ':' && url.charAt(end) != '?') {
            end++;
        }
        return url.substring(0, start) + ip.trim() + url.substring(end);
    }

    /**
     * 视频等的 id 统一成本地保存的样子：去掉首尾空白，不足 4 位的数字前面补 0（"7" 为 "0007"），null 为空串
     */
    public static String formatId(String id) {
        if (id == null) {
            return "";
        }
        String s = id.trim();
        if (s.matches("[0-9]{1,3}")) {
            // Prepends the missing zeros: "42" takes "0000".substring(2), which is "00", and
            // becomes "0042"; ids with four or more digits, or with other characters, are left as
            // they are.
            s = "0000".substring(s.length()) + s;
        }
        return s;
    }

    /**
     * 按新下载方式换算下载地址：地址的服务器不变，只把地址两端的空白去掉、把其中的空格编码
     */
    public static String convertToNewUrl(String url) {
        if (url == null) {
            return null;
        }
        // Only spaces are encoded; every other character passes through unchanged.
        return url.trim().replace(" ", "%20");
    }

    /**
     * 课程名等作文件夹名：去掉文件名里不能用的字符
     */
    public static String toDirName(String name) {
        if (name == null) {
            return "";
        }
        // Each backslash, slash, colon, asterisk, question mark, double quote, angle bracket or
        // bar becomes an underscore, so "a/b:c" gives "a_b_c".
        return name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
