/*
 * Builds the address of one handout section. The base is the first non-empty value among paper
 * URL, courseware URL and image service address; cwareID and videoID are added as query parameters
 * and the section id as a fragment.
 */
package com.obdera.classroom.cdelplayer.paper;

import com.obdera.frame.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 拼讲义某一节的网页地址（提问时附上所问的讲义位置）
 */
public class PaperUrlBuilder {

    /**
     * @param paperUrl 讲义地址（讲义里给的，空时用课件地址）
     * @param imageApi 图片服务地址（讲义图片的相对地址以它为前缀）
     * @param cwareUrl 课件地址
     * @param divId    节的id
     */
    public static String build(String paperUrl, String imageApi, String cwareUrl, String divId, String cwareId,
                               String videoId) {
        String base = StringUtils.isNotEmpty(paperUrl) ? paperUrl : cwareUrl;
        if (StringUtils.isEmpty(base)) {
            // When all three are empty or null, the parameters go onto an empty base.
            base = imageApi == null ? "" : imageApi;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("cwareID", cwareId);
        params.put("videoID", videoId);
        String url = StringUtils.buildUrl(base, params);
        return StringUtils.isNotEmpty(divId) ? url + "#" + divId : url;
    }
}
