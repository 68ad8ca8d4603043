// Stand-in for the event-tracking SDK (com.tracking.event), which can't be had here. Nothing is reported
// anywhere: each event id is counted in memory and written to the log.
package com.tracking.event;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    private static final String TAG = "EventTracker";
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** One user action (a button id such as "212") happened. */
    public static synchronized void onEvent(Context context, String eventId) {
        Integer n = counts.get(eventId);
        counts.put(eventId, n == null ? 1 : n + 1);
        Log.d(TAG, "event " + eventId);
    }
}
