/*
 * Sends a GET request carrying the user id, courseware id, video id and video name.
 * buildRequestUrl assembles the URL from configuration properties, the shared base parameters and
 * a signed key. sendVideoRequest queues the request on the application-wide Volley queue, with
 * listeners that only log the outcome.
 */
package com.obdera.jmlpalmtop.course.player.utils;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.util.BaseParams;

import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

public class PlayerRequest {
    private static String buildRequestUrl(String cwareid,String videoID,String videoName) {
        Properties properties = BaseConfig.getInstance().getConfig();
        // The endpoint is two config properties concatenated, with no separator added between
        // them.
        String urlPrefix = properties.getProperty("courseapi")
                + properties.getProperty("SEND_USER_ONLIVE");
        String version = AppInfo.getVersionName(ModelApplication.context);
        String time = TimeUtil
                .format(new Date());
        Map<String, String> map = new BaseParams().getParams();
        map.put("version",version);
        // A fresh random long is made on each call, so two requests built with the same time
        // string still differ.
        map.put("random", String.valueOf(new Random().nextLong()));
        map.put("ltime", PageExtra.getLongTime());
        map.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
        final String uid = PageExtra.getUid();
        // The signed input is uid, the platform value "1", the version and the time, followed by
        // two secret values from config and settings. uid, version and time are also sent in clear
        // below, so the same time string must be used in both places.
        final String pkey = EncryptUtils
                .encrypt(uid + "1" + version + time
                        + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3")
                        + AppSettings.getInstance()
                        .getSignKey());
        map.put("pkey", pkey);
        map.put("userID", uid);
        map.put("platformSource", "1");
        map.put("time", time);
        map.put("cwareID", cwareid);
        map.put("videoID",videoID);
        map.put("videoName", videoName);
        // The URL is built from the prefix and the whole map, including the entries supplied by
        // BaseParams.
        String url = StringUtils
                .buildUrl(urlPrefix, map);

        return url;
    }

    public static void sendVideoRequest(String cwareid,String videoID,String videoName){

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, buildRequestUrl(cwareid,videoID,videoName),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("TAGTEST", "error: ==" + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAGTEST", "error: ==" + error.getMessage());
            }
        });
        // The request is only queued; the method returns at once and the result never reaches the
        // caller.
        BaseApplication.getRequestQueue().add(stringRequest);
    }
}
