/*
 * Builds an online play address by adding sid and time query parameters to the video URL, then
 * appending the IP service's extra parameters.
 */
package com.obdera.classroom.cdelplayer.util;

import com.obdera.frame.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼在线播放地址：视频地址后接会话、时间和IP服务返回的附加参数
 */
public class PlayUrlBuilder {

    /**
     * @param fileUrl   视频地址
     * @param sid       会话ID
     * @param extra     附加参数（"a=1&b=2"，可为空）
     * @param timeStamp 请求时间
     */
    public static String build(String fileUrl, String sid, String extra, String timeStamp) {
        if (StringUtils.isEmpty(fileUrl)) {
            // Without a video URL the result is an empty string rather than an address made of
            // parameters alone.
            return "";
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sid", sid == null ? "" : sid);
        params.put("time", timeStamp);
        String url = StringUtils.buildUrl(fileUrl, params);
        if (StringUtils.isNotEmpty(extra)) {
            // extra is joined with & as given and not encoded, so it must already be a valid query
            // fragment.
            url = url + "&" + extra;
        }
        return url;
    }
}
