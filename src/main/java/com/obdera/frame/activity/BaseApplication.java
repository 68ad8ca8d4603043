/*
 * Application base that, at process start, stores itself in static fields, registers the shared
 * ActivityStack for lifecycle tracking and sets up the image loader. It then calls initConfig,
 * createAppDirs and initTasks in that order for subclasses to fill. It also lazily provides one
 * request queue and one AnalysisTask behind every usage timer. Its logout and exit routines stop
 * usage recording, and exit also cancels every queued request and finishes all screens.
 */
package com.obdera.frame.activity;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdera.frame.analysis.AnalysisTask;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.analysis.UsageTimer;
import com.obdera.frame.extra.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用基类：启动时依次 initConfig（读配置）、createAppDirs（建目录）、initTasks（登记查询和解析），
 * 并提供请求队列、页面栈和使用时长统计
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    /**
     * These statics stay null until onCreate runs; app, instance and the three getters all return
     * the same object.
     */
    public static BaseApplication app;
    public static Context appContext;
    public static Context context;
    public static String appName;
    /**
     * 退出登录时清空的缓存
     */
    public static final Map<String, Object> settingCache = new HashMap<String, Object>();
    public static final Map<String, Object> dataCache = new HashMap<String, Object>();
    public static final Map<String, Object> tempCache = new HashMap<String, Object>();

    private static BaseApplication instance;
    private static RequestQueue requestQueue;

    /**
     * 账号后缀，配置文件名由它得出
     */
    protected String domainSuffix;
    protected String vendor;
    private AnalysisTask analysisTask;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = this;
        appContext = getApplicationContext();
        context = appContext;
        appName = String.valueOf(getApplicationInfo().loadLabel(getPackageManager()));
        // Registered before the hooks run, so any activity started from then on is tracked.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        // 图片加载库（课程封面、答疑图片）用前须先配置
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        initConfig();
        createAppDirs();
        initTasks();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getBaseInstance() {
        return instance;
    }

    public static BaseApplication getApp() {
        return instance;
    }

    /**
     * 应用设置的编辑器：apply() 把尚未写入的设置写下
     */
    public android.content.SharedPreferences.Editor getAppConfig() {
        // Each call creates a new editor on app_settings; changes are stored only when the caller
        // applies or commits that editor.
        return getSharedPreferences("app_settings", MODE_PRIVATE).edit();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 读取配置
     */
    protected void initConfig() {
    }

    /**
     * 创建存储目录
     */
    protected void createAppDirs() {
    }

    /**
     * 登记初始化任务
     */
    protected void initTasks() {
    }

    /**
     * 准备网络请求队列
     */
    protected void initFramework() {
        getRequestQueue();
    }

    public static synchronized RequestQueue getRequestQueue() {
        // Built from appContext, so the first call must come after onCreate.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, TAG);
    }

    /**
     * 按 tag 加入队列，之后可用 cancelPendingRequests(tag) 取消
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) cancels those
        // requests together with the ones from the one-argument overload.
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(request);
    }

    public <T> void addRequest(Request<T> request) {
        addToRequestQueue(request);
    }

    public void cancelPendingRequests(Object tag) {
        // The queue exists only after its first use; before that there is nothing to cancel.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public ActivityStack getActivityManager() {
        return ActivityStack.getInstance();
    }

    public ActivityStack getActivityStack() {
        return ActivityStack.getInstance();
    }

    /**
     * 使用时长统计（全应用一个）
     */
    public synchronized AnalysisTask getAnalysisTask() {
        // One task per application; every UsageTimer and AnalysisTimer wraps this same task, so
        // starting any of them restarts it.
        if (analysisTask == null) {
            analysisTask = new AnalysisTask(appContext);
        }
        return analysisTask;
    }

    public UsageTimer getUsageTimer() {
        return new UsageTimer(getAnalysisTask());
    }

    public AnalysisTimer getAnalysisTimer() {
        return new AnalysisTimer(getAnalysisTask());
    }

    /**
     * 关闭所有页面
     */
    public void finishActivities() {
        ActivityStack.getInstance().finishAll();
    }

    /**
     * 退出登录：停止使用时长统计，清掉当前用户
     */
    public void onLogout() {
        // stop() records the pending time under the current uid, so it must run before the uid is
        // cleared.
        if (analysisTask != null) {
            analysisTask.stop();
        }
        Session.setUid(null);
    }

    /**
     * 退出应用：停止统计、取消未完成的请求、关闭所有页面
     */
    public void exit() {
        if (analysisTask != null) {
            analysisTask.stop();
        }
        if (requestQueue != null) {
            // A filter that accepts every request cancels all of them, whatever their tag.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        finishActivities();
    }
}
