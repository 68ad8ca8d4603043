// Stand-in for the live-class SDK's entry (com.bokecc.livemodule), which can't be had here. There is no live
// service to set up, so initSDK does nothing.
package com.bokecc.livemodule;

import android.app.Application;

public class LiveSDKHelper {

    public static void initSDK(Application app, int logLevel) {
    }
}
