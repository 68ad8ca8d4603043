/*
 * Parses a colon-separated duration into seconds; blank text, or any part that is not a number,
 * gives 0.
 */
package com.obdera.frame.util;

/**
 * 文本换算
 */
public class ConvertUtil {

    /**
     * 时长文本换成秒："HH:mm:ss"、"mm:ss" 或秒数；空或不能识别时为 0
     */
    public static int toLength(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        int seconds = 0;
        try {
            for (String part : text.trim().split(":")) {
                // Each part multiplies the running total by 60 before adding: "01:02:05" gives 1,
                // then 62, then 3725, while a single part such as "90" stays 90.
                seconds = seconds * 60 + Integer.parseInt(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }
}
