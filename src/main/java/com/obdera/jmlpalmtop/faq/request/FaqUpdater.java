/*
 * Sends a one-off request asking the server to update FAQ data for a course, and returns nothing
 * to the caller. updateFaq builds the URL from the course id and wraps it in a Volley
 * StringRequest. Its success handler reads the JSON code field and its error handler logs a
 * failure. The request is queued through the application instance.
 */
package com.obdera.jmlpalmtop.faq.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.jmlpalmtop.faq.api.FaqApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求答疑更新的接口
 **/
public class FaqUpdater {


    /**
     * 更新答疑信息
     *
     * @param context
     * @param courseId
     */
    public static void updateFaq(Context context, String courseId) {
        String url = new FaqApiUrls().getUpdateFaqUrl(courseId);
        // A StringRequest built with only a URL uses GET; both listeners run on the main thread
        // and only log the outcome.
        StringRequest bestAnswerRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject resultobj = new JSONObject(data);
                    String code = resultobj.getString("code");
                    // Code "1" counts as success and any other code logs the server's msg. A
                    // missing code or msg field throws JSONException, which is printed.
                    if ("1".equals(code)) {
                        Logger.d("updataFaq", "suss");
                    } else {
                        String msg = resultobj.getString("msg");
                        Logger.d("updataFaq", msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.error("updataFaq", "updata FAQ error");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(bestAnswerRequest, "updataFaq");
    }
}
