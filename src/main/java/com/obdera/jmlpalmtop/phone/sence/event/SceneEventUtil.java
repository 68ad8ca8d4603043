/*
 * Sends a single firstLaunch scene event to the server as a POST to SCENE_EVENT. The request
 * carries uid, sid, the caller's ltime and the current time. Without a uid or a network connection
 * it does nothing. The reply or error is only logged.
 */
package com.obdera.jmlpalmtop.phone.sence.event;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.Logger;
import com.obdera.frame.request.CourseApi;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 场景事件上报：本机第一次进入首页时向服务器报一次（SCENE_EVENT，event = firstLaunch）
 */
public class SceneEventUtil {

    private static final String TAG = "SceneEventUtil";

    public static void report(Context context, final String ltime) {
        final String uid = PageExtra.getUid();
        // A report skipped here is simply dropped: nothing queues it or retries it later.
        if (TextUtils.isEmpty(uid) || !NetworkUtil.isConnected(context)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("sid", PageExtra.getSid());
        params.put("ltime", ltime);
        params.put("event", "firstLaunch");
        // time is the moment of sending, formatted by TimeUtil, while ltime is passed through from
        // the caller unchanged.
        params.put("time", TimeUtil.format(new Date()));
        CourseApi.send(Request.Method.POST, "SCENE_EVENT", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.info(TAG, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG, "report failed: " + error);
                    }
                });
    }
}
