/*
 * Sends one profile change to the server's UPDATE_PERSONAL_INFO request through CourseApi,
 * together with the page's uid and sid, and turns the answer into a callback. Type 17 sends two
 * values and every other type one; the callback gets onSuccess with the type and the value the
 * server returns when code is "1", and onFailure with a message otherwise.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.callback.Callback;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息（UPDATE_PERSONAL_INFO）。type：12 邮箱，13 姓名，14 昵称，15 手机，16 签名，
 * 17 密码（values[0] 原密码，values[1] 新密码），18 性别；其余 values[0] 为新值。
 */
public class ProfileUpdater {

    /** 服务器确认后的结果：类型和保存下的值 */
    public static class UpdateResult {
        public int type;
        public String[] values;
    }

    public static void update(Activity activity, final int type, final String[] values,
                              final Callback<UpdateResult> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put("type", String.valueOf(type));
        // Type 17 needs values to hold at least two entries, old then new; every other type reads
        // only values[0].
        if (type == 17) {
            params.put("oldValue", values[0]);
            params.put("value", values[1]);
        } else {
            params.put("value", values[0]);
        }
        CourseApi.send(Request.Method.POST, "UPDATE_PERSONAL_INFO", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if ("1".equals(json.optString("code"))) {
                                UpdateResult result = new UpdateResult();
                                result.type = type;
                                // values holds only the server's "value" field, so for type 17 it
                                // has one element, not the two sent; a missing field gives an
                                // empty string.
                                result.values = new String[]{json.optString("value")};
                                callback.onSuccess(result);
                            } else {
                                String msg = json.optString("msg");
                                // The server's msg is passed on when present, otherwise a generic
                                // failure text.
                                callback.onFailure(TextUtils.isEmpty(msg) ? "修改失败" : msg);
                            }
                        } catch (JSONException e) {
                            // An answer that is not JSON is reported with the same generic failure
                            // text.
                            callback.onFailure("修改失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, such as a timeout or an error status, is reported as a
                        // network failure.
                        callback.onFailure("网络连接失败，请稍后重试");
                    }
                });
    }
}
