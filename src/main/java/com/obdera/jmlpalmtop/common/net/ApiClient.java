/*
 * Sends GET requests to the exam server through the app's shared request queue and reports the
 * result to a ResponseListener. request copies the caller's parameters and adds the common fields.
 * It builds the URL from the examapi base plus the configured path for the key, then queues a
 * StringRequest. Volley's success callback maps to onSuccess and its error callback to onFailure.
 */
package com.obdera.jmlpalmtop.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

/**
 * 题库服务器（examapi）的 GET 请求：接口由 ApiUrls 的路径键给出，参数表补上 userID、platformSource、
 * version、ltime 后接到地址上；签名 pkey 由调用方用 PERSONAL_KEY 与 getToken() 算好放进参数
 */
public class ApiClient {

    /**
     * Read from the app config once, when the class loads.
     */
    public static final String PERSONAL_KEY = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");

    /**
     * 签名 pkey 的各段（userID + KEY_PREFIX + KEY_SALT + time + KEY_SUFFIX + token 的摘要）：与其他接口的
     * userID + time + key3 + token 相同，前两段为空，KEY_SUFFIX 为 key3
     */
    public static final String KEY_PREFIX = "";
    public static final String KEY_SALT = "";
    public static final String KEY_SUFFIX = PERSONAL_KEY;

    /**
     * Single shared instance created at class load; the class keeps no instance state.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /** 当前登录的 token */
    public String getToken() {
        return AppSettings.getInstance().getToken();
    }

    public void request(String urlKey, Map<String, String> params, final ResponseListener listener) {
        // Works on a copy, so the added fields never touch the caller's map.
        Map<String, String> all = new HashMap<String, String>(params);
        // A userID given by the caller is kept; the three fields below are always overwritten with
        // current values.
        if (!all.containsKey("userID")) {
            all.put("userID", PageExtra.getUid());
        }
        all.put("platformSource", "1");
        all.put("version", AppInfo.getVersionName(BaseApplication.appContext));
        all.put("ltime", AppSettings.getInstance().getLtime());
        String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty(urlKey), all);
        BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Volley error is passed on as its text only.
                listener.onFailure(String.valueOf(error));
            }
        }));
    }
}
