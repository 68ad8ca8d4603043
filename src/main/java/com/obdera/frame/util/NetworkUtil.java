/*
 * Asks the system ConnectivityManager about the active network: whether one is connected, and
 * whether it is WiFi. isConnected and isAvailable just call isNetworkAvailable. A null context, a
 * missing service or no active network all read as false.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 当前是否有已连上的网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        // The service is looked up through the application context rather than the context passed
        // in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 当前连着的网络是否为 WiFi
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network's type is checked, so a connected mobile network gives false
        // even while WiFi is switched on.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
