/*
 * Sends GET or POST requests to the course server through the shared request queue. Both get and
 * post go through send. send copies the parameters, adds userID when missing, sets platformSource,
 * and builds the URL from the courseapi base plus the configured path. GET puts the parameters in
 * the query string, while POST sends the same map as form fields. Success goes to onSuccess and
 * any Volley error goes to onError.
 */
package com.obdera.jmlpalmtop.common.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程服务器（courseapi）的请求：接口由 ApiUrls 的路径键给出，GET 把参数接到地址上，POST 放在表单里；
 * 没给 userID 时补上当前登录用户。签名 pkey 由调用方用下面的常量与 getSignToken() 算好放进参数
 */
public class AppInfo {

    /** 签名用的个人密钥 */
    public static final String PERSON_KEY = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY");
    /** 平台来源：1 为手机端 */
    public static final String PLATFORM_SOURCE = "1";
    /** 签名用的应用密钥 */
    public static final String APP_KEY = BaseConfig.getInstance().getConfig().getProperty("APP_KEY");

    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** 当前登录的 token，签名的最后一段 */
    public String getSignToken() {
        return AppSettings.getInstance().getToken();
    }

    public void get(String urlKey, Map<String, String> params, ResponseListener listener) {
        send(Request.Method.GET, urlKey, params, listener);
    }

    public void post(String urlKey, Map<String, String> params, ResponseListener listener) {
        send(Request.Method.POST, urlKey, params, listener);
    }

    private void send(int method, String urlKey, Map<String, String> params, final ResponseListener listener) {
        // final so the anonymous request can hand the same map back from getParams.
        final Map<String, String> all = new HashMap<String, String>(params);
        if (!all.containsKey("userID")) {
            all.put("userID", PageExtra.getUid());
        }
        all.put("platformSource", PLATFORM_SOURCE);
        String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
                + BaseConfig.getInstance().getConfig().getProperty(urlKey);
        // Only GET gets a query string; for POST the URL stays bare and the fields travel in the
        // body.
        if (method == Request.Method.GET) {
            url = StringUtils.buildUrl(url, all);
        }
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(String.valueOf(error));
            }
        }) {
            // Volley reads getParams only for methods that carry a body, so for GET these fields
            // are not sent a second time.
            @Override
            protected Map<String, String> getParams() {
                return all;
            }
        });
    }
}
