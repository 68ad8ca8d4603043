/*
 * A GET string request that passes the raw reply body to the listener; splitting it on # is left
 * to the caller.
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * 请求播放用的IP列表：服务器返回"ip1#ip2#..."
 */
public class IpListRequest extends StringRequest {

    public IpListRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }
}
