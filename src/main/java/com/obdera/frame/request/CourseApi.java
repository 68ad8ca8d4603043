/*
 * Builds school server URLs by joining the configured courseapi base with the path stored under a
 * config key. send delivers string requests to those URLs through the application's Volley queue.
 */
package com.obdera.frame.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;

import java.util.Map;
import java.util.Properties;

/**
 * 学校服务器的接口：地址为 courseapi 加配置项（config.properties）所写的路径；
 * GET 的参数接在地址后，POST 的参数作为表单提交
 */
public final class CourseApi {

    private CourseApi() {
    }

    /** courseapi + 配置项 key 的路径 */
    public static String url(String key) {
        Properties config = BaseConfig.getInstance().getConfig();
        // A missing property is null, and string concatenation turns it into the literal text null
        // inside the URL.
        return config.getProperty("courseapi") + config.getProperty(key);
    }

    /** 同上，参数接在地址后 */
    public static String url(String key, Map<String, String> params) {
        return StringUtils.buildUrl(url(key), params);
    }

    /**
     * 向 key 的地址发 GET 或 POST（Request.Method），应答文本交给 listener；
     * tag 为请求队列的 tag（null 时用应用的）
     */
    public static void send(int method, String key, final Map<String, String> params, String tag,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // GET puts params into the query string through StringUtils.buildUrl; other methods use
        // the bare URL and send params as the form body.
        String address = method == Request.Method.GET ? url(key, params) : url(key);
        StringRequest request = new StringRequest(method, address, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads getParams when it builds a request body, and GET requests carry no
                // body.
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request, tag);
    }
}
