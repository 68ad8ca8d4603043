// Stand-in for the app's usage-statistics SDK (com.analytics.*), which can't be had here. Nothing is reported
// anywhere: with debug mode on, each page start and stop is written to the log.
package com.analytics.event;

import android.content.Context;
import android.util.Log;

public class EventStat {

    private static final String TAG = "EventStat";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** A page of the app came to the front. */
    public static void onResume(Context context) {
        if (debugMode) {
            Log.d(TAG, "resume " + context);
        }
    }

    /** A page of the app left the front. */
    public static void onPause(Context context) {
        if (debugMode) {
            Log.d(TAG, "pause " + context);
        }
    }

    /** An event of the app (by its number) happened; with debug mode on it is written to the log. */
    public static void record(Context context, String event) {
        if (debugMode) {
            Log.d(TAG, "event " + event + " " + context);
        }
    }
}
