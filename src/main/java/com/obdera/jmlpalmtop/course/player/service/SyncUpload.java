/*
 * Shared upload helper for BehaviorSyncer and HistorySyncer. It builds the form from the current
 * uid and sid, one named JSON field and an optional deviceID, and sends it through CourseApi.
 * onDone is the callers' only success signal; every other outcome is only logged.
 */
package com.obdera.jmlpalmtop.course.player.service;


import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;
import com.obdera.frame.request.CourseApi;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步上传：以当前用户 uid、sid 把一段 JSON 文本 POST 到 courseapi 下的路径键，
 * 服务器回 code "1" 时执行 onDone
 */
class SyncUpload {

    private static final String TAG = "SYNC";

    static void post(final String pathKey, final String param, final String json,
                     final String deviceId, final Runnable onDone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", PageExtra.getUid());
        params.put("sid", PageExtra.getSid());
        params.put(param, json);
        // HistorySyncer passes a device ID; BehaviorSyncer passes null, so the field is left out.
        if (deviceId != null) {
            params.put("deviceID", deviceId);
        }
        CourseApi.send(Request.Method.POST, pathKey, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // optString turns a numeric 1 into "1", so both forms match; a reply
                            // that is not JSON throws, is logged, and falls through to the
                            // not-accepted log.
                            if ("1".equals(new JSONObject(response).optString("code"))) {
                                // The return skips the not-accepted log; an exception thrown by
                                // onDone itself is caught and logged like a parse error.
                                onDone.run();
                                return;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.toString());
                        }
                        Logger.error(TAG, pathKey + " not accepted: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, pathKey + " failed: " + error);
                    }
                });
    }
}
