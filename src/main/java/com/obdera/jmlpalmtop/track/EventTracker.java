/*
 * Counts page opens in the "event_tracker" SharedPreferences and records the last page, the
 * activity last reported by onActivityResumed, and a timestamp. The activity name is kept only in
 * memory, so onActivityResumed must run before onPageResumed for it to be stored.
 */
package com.obdera.jmlpalmtop.track;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.util.TimeUtil;

import java.util.Date;

/**
 * 页面访问统计：记下每个页面被打开的次数，以及当前（最后打开的）页面和时间
 */
public class EventTracker {

    private static EventTracker instance;
    private final Context appContext;
    private final SharedPreferences prefs;
    private String currentActivity;

    private EventTracker(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("event_tracker", Context.MODE_PRIVATE);
    }

    public static synchronized EventTracker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance, so the in-memory activity name
        // starts over.
        if (instance == null || instance.appContext != appContext) {
            instance = new EventTracker(appContext);
        }
        return instance;
    }

    /** 当前在前台的界面 */
    public void onActivityResumed(Activity activity) {
        currentActivity = activity.getClass().getName();
    }

    /** 页面被打开一次 */
    public void onPageResumed(String pageName) {
        // For example, a page already opened twice gets count_<page> = 3. If currentActivity is
        // still null, putString with null removes last_activity.
        prefs.edit()
                .putInt("count_" + pageName, prefs.getInt("count_" + pageName, 0) + 1)
                .putString("last_page", pageName)
                .putString("last_activity", currentActivity)
                .putString("last_time", TimeUtil.format(new Date()))
                .apply();
    }
}
