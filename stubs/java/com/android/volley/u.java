// Stand-in for the error-message helper the app's copy of Volley carried under this short name (it is
// not part of Volley 1.2.1): turns a request error into a short message for the log or the user.
package com.android.volley;

import android.content.Context;

public class u {

    public static String a(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "连接超时";
        }
        if (error instanceof NoConnectionError) {
            return "无网络连接";
        }
        if (error instanceof ServerError || error instanceof AuthFailureError) {
            NetworkResponse response = ((VolleyError) error).networkResponse;
            return "服务器错误" + (response != null ? "(" + response.statusCode + ")" : "");
        }
        if (error instanceof VolleyError && ((VolleyError) error).getMessage() != null) {
            return ((VolleyError) error).getMessage();
        }
        return "网络请求失败";
    }
}
