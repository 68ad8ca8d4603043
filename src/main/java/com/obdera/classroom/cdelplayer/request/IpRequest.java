/*
 * A GET string request to the play-IP endpoint, with userID and token as query parameters; the raw
 * reply goes to the listener unparsed.
 */
package com.obdera.classroom.cdelplayer.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求播放用的IP：服务器返回"ip#附加参数"
 */
public class IpRequest extends StringRequest {

    public IpRequest(String userId, String token, Context context, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        super(Method.GET, buildUrl(userId, token), listener, errorListener);
    }

    private static String buildUrl(String userId, String token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userID", userId);
        params.put("token", token);
        // The courseapi and GET_PLAY_IP properties are concatenated with no separator, so any
        // slash must come from the configured values.
        return StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty("GET_PLAY_IP"), params);
    }
}
