/*
 * Runs an upload post in the background, reads a `result` path from the JSON it gets back, and
 * then queues a second request that carries that path. The outcome goes to one callback as a
 * single string. That string is either the saved path or one of the markers `error`, `code!=1` or
 * `url empty`. `pictureUrl` is the state shared between `onPostExecute` and the response listener.
 */
package com.obdera.jmlpalmtop.phone.faq;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.listener.Callback;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.time.TimeUtil;
import com.obdera.jmlpalmtop.phone.api.ExamRequestType;
import com.obdera.jmlpalmtop.phone.api.RequestUrlFactory;
import com.obdera.jmlpalmtop.phone.settings.AppSettings;
import com.obdera.jmlpalmtop.phone.util.HttpUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题回答图片加载
 */
public class FaqPictureLoader extends BackgroundTask<String, String> {
    /**
     * Receives either the picture path or a short status marker, so callers must tell the path
     * apart from those fixed strings.
     */
    public Callback<String> callback;// 回调
    private Context context;
    private String pictureUrl = "";// 图片路径
    /**
     * Any network or server failure of the second request ends with the marker `error`.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            callback.onResult("error");
        }
    };

    private Response.Listener<String> responseListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            // Only a body of exactly "1" counts as success. The callback then gets the path saved
            // in onPostExecute, not anything from the response.
            if ("1".equals(response)) {
                callback.onResult(pictureUrl);
            } else {
                callback.onResult("code!=1");
            }

        }
    };

    public FaqPictureLoader(Context context, Callback<String> callback) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * 获取图片
     */
    @Override
    public void onPostExecute(String urlKey) {
        FaqRequest request = null;
        // A missing body, invalid JSON or JSON without `result` all give "". Those cases take the
        // `url empty` branch. For example, `{"result":"a/b.png"}` gives `a/b.png`, and
        // `{"code":1}` gives "".
        String path = parseResult(urlKey);
        if (!TextUtils.isEmpty(path)) {
            this.pictureUrl = path;
            // The params are set on the shared `User_Load` constant just before `getUrl` is called
            // for it, so any later user of that constant sees this path too.
            ExamRequestType.User_Load.params = new RequestParams.Builder().setParam(path).build();
            request = new FaqRequest(new RequestUrlFactory(context).getUrl(ExamRequestType.User_Load), responseListener,
                    errorListener);
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            callback.onResult("url empty");
        }
    }

    @Override
    public void onPreExecute() {

    }

    /**
     * 创建链接
     */
    public String buildUrl() {
        String longTime = TimeUtil.format(new Date());
        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("faqapi");
        String PERSONAL_KEY3 = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
        // The formatted time contains a space, which becomes `%20` for the query string. `pkey` is
        // computed from the raw, unescaped text, so both must come from the same `longTime`.
        String time = longTime.replace(" ", "%20");
        String pkey = EncryptUtils.encrypt(longTime + PERSONAL_KEY3 + AppSettings.getInstance().getSignKey());
        String url = baseUrl + BaseConfig.getInstance().getConfig().getProperty("FAQ_PICTURE_URL_INTERFACE") + "?pkey="
                + pkey + "&time=" + time + "&ltime=" + AppSettings.getInstance().getLongTime();
        return url;
    }

    @Override
    public String doInBackground(String urlKey) {
        return HttpUtil.post(buildUrl(), buildCommonParams(), urlKey);
    }

    /**
     * 构建公共参数
     *
     * @return paramsMap参数Map
     */
    private Map<String, String> buildCommonParams() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The same time string is sent as `time` and fed into `securecode`, so one value serves
        // both.
        String time = TimeUtil.format(new Date());
        paramsMap.put("origin", "FAQ");
        paramsMap.put("time", time);
        paramsMap.put("securecode", EncryptUtils.encrypt("SECURE_CODE_KEY" + time, 16));
        // A fresh random long is generated for each call.
        paramsMap.put("random", String.valueOf(new Random().nextLong()));
        return paramsMap;
    }

    /**
     * 解析
     */
    private String parseResult(String urlKey) {
        String result = "";
        if (!TextUtils.isEmpty(urlKey)) {
            try {
                JSONObject json = new JSONObject(urlKey);
                if (json.has("result")) {
                    result = json.getString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
