/*
 * Tracks live activities in creation order by serving as the application's lifecycle callbacks:
 * each created activity is appended and each destroyed one removed. The finish methods call
 * finish() on matching entries and drop them at once, without waiting for onActivityDestroyed.
 * Every method that touches the list is synchronized on the single instance.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中打开着的页面（由 BaseApplication 注册的生命周期回调登记），可按类关闭
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static ActivityStack instance;
    private final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Created lazily; BaseApplication registers this same instance, so getCurrentActivity() and
     * the finish methods see the activities it records.
     */
    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 关闭所有页面
     */
    /** 最后打开、还未销毁的页面；没有时为 null */
    public synchronized Activity getCurrentActivity() {
        // The last entry is the most recently created activity that hasn't yet been removed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishAll() {
        // Loops over a copy, so removals from the list during the loop can't break the iteration.
        for (Activity a : new ArrayList<Activity>(activities)) {
            a.finish();
        }
        activities.clear();
    }

    /**
     * 关闭某类的所有页面
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            // Exact class match, so subclasses of cls stay open.
            if (a.getClass() == cls) {
                a.finish();
                activities.remove(a);
            }
        }
    }

    public void removeActivity(Class<?> cls) {
        finishActivity(cls);
    }

    /**
     * 关闭除某类以外的所有页面
     */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(activities)) {
            // Exact class match, so even subclasses of cls are finished.
            if (a.getClass() != cls) {
                a.finish();
                activities.remove(a);
            }
        }
    }

    public void clearExcept(Class<?> cls) {
        finishAllExcept(cls);
    }

    /**
     * 页面退出：从登记中去掉
     */
    public synchronized void onExit(Activity activity) {
        // Also done by onActivityDestroyed; removing an activity that is already gone just does
        // nothing.
        activities.remove(activity);
    }

    /**
     * 页面 finish 时是否改由 onExit 处理；这里没有要接手的页面
     */
    public boolean shouldIntercept(Activity activity) {
        return false;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
