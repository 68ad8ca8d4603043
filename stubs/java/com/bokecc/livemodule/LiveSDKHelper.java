// Stand-in for the live-class SDK's entry (com.bokecc.livemodule), which can't be had here. There is no live
// service to set up; initSDK points the SDK's room and replay logins at the addresses the app's settings give
// (config.properties LIVE_LOGIN_URL and LIVE_REPLAY_LOGIN_URL: the school server's replacement).
package com.bokecc.livemodule;

import android.app.Application;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;

import java.io.InputStream;
import java.util.Properties;

public class LiveSDKHelper {

    public static void initSDK(Application app, int logLevel) {
        Properties settings = new Properties();
        try {
            InputStream in = app.getAssets().open("config.properties");
            try {
                settings.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DWLive.setLoginUrl(settings.getProperty("LIVE_LOGIN_URL"));
        DWLiveReplay.setLoginUrl(settings.getProperty("LIVE_REPLAY_LOGIN_URL"));
    }
}
