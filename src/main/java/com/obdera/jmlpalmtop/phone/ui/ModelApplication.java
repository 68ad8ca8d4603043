/*
 * Application subclass that keeps process-wide state in public static fields (login, school,
 * course, device and session values, plus several shared lookup maps) and sets up libraries at
 * startup. Loading the class installs the default pull-to-refresh header and footer, and
 * attachBaseContext installs MultiDex. onCreate publishes the singleton and, when AppSettings
 * allows, runs initThirdPartySdks, which prepares the X5 web core, the HTTP client with its common
 * parameters and interceptor, a background service, the cache and activity lifecycle tracking. The
 * overridden initTasks, initConfig and createAppDirs hooks supply the startup task list, the
 * properties file and the external storage folders to the base class.
 */
package com.obdera.jmlpalmtop.phone.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.obdera.dlnet.InterceptorProvider;
import com.obdera.lib.core.util.AppUtil;
import com.obdera.lib.http.HttpClientManager;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.task.InitTask;
import com.obdera.frame.task.InitTaskManager;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileOps;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.base.view.view.ClassicsHeader;
import com.obdera.jmlpalmtop.exam.entity.BtnTwoObj;
import com.obdera.jmlpalmtop.exam.entity.PaperInfoMapObj;
import com.obdera.jmlpalmtop.exam.parse.SubmitCountParser;
import com.obdera.jmlpalmtop.track.EventTracker;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.init.InitTaskB;
import com.obdera.jmlpalmtop.phone.init.InitTaskD;
import com.obdera.jmlpalmtop.phone.init.InitTaskA;
import com.obdera.jmlpalmtop.phone.init.InitTaskC;
import com.obdera.jmlpalmtop.phone.init.InitTaskE;
import com.obdera.jmlpalmtop.phone.init.InitTaskF;
import com.obdera.jmlpalmtop.phone.init.InitTaskG;
import com.obdera.jmlpalmtop.phone.init.InitTaskH;
import com.obdera.jmlpalmtop.phone.service.AppService;
import com.obdera.jmlpalmtop.student.view.columnmanage.ColumnDbHelper;
import com.obdera.simplelib.cache.CacheUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.smtt.sdk.QbSdk;

import okhttp3.Interceptor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * 定义该模块需要的全局变量,用于该模块的APP控制
 */
public class ModelApplication extends BaseApplication {
    /**
     * Session and user values shared across screens through static access. Nothing in this class
     * assigns them, so they keep Java defaults (0, null, false) until other code sets them.
     */
    public static int loginType;
    public static String userId;
    public static String userToken;
    public static String userPhone;
    public static String userEmail;
    public static String userAvatar;
    public static boolean isLogin;
    public static boolean isFirstLaunch;

    public static String schoolId;

    public static String schoolName;

    public static String courseId;

    public static String courseName;

    public static String packageName;

    /**
     * Shared lookup maps created once in the static block below, so readers see empty maps rather
     * than null unless some code replaces them.
     */
    public static HashMap<Integer, Double> doubleByIndex;
    public static HashMap<String, List<BtnTwoObj>> btnTwoObjMap;
    public static HashMap<String, PaperInfoMapObj> paperInfoMap;
    public static HashMap<String, String> primaryStringMap;
    public static HashMap<String, String> secondaryStringMap;
    public static HashMap<String, String> tertiaryStringMap;

    /**
     * isResumed is flipped by the callbacks registered in registerActivityCallbacks. It becomes
     * true when any activity resumes and false when any activity pauses.
     */
    public Boolean isReady = true;
    public Boolean isResumed = false;

    public String pendingTarget = null;
    EventTracker eventTracker;
    /**
     * Set from outside through setCurrentActivity. This class never assigns it, so
     * getCurrentActivity returns null until a caller does.
     */
    private Activity currentActivity;
    public Activity getCurrentActivity() {
        return currentActivity;
    }


    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Assigned in onCreate after super.onCreate, so getInstance returns null before that point.
     * getColumnManager also passes this field, not this, to ColumnDbHelper.
     */
    public static ModelApplication instance;
    /** 收藏链接页（TeaLinkCollectActivity）关闭过 */
    public boolean linkCollectClosed;


    private ColumnDbHelper columnManager;
    public static String deviceId;
    public static String deviceToken;
    public static String channelCode;
    public static String versionName;
    public static String mobileNo;
    public static String accountName;
    public static String sessionId;
    public static String cookieValue;
    public static String bindPhone;
    public static String nickName;
    /**
     * Common request parameters handed to the HTTP client in initHttpClient. The keys are string
     * literals, which stay strongly reachable, so the weak map keeps these entries.
     */
    private WeakHashMap<String, String> requestParams = new WeakHashMap<String, String>();
    public static boolean isDebugMode;
    public static boolean isX5Inited;
    public static double latitude, longitude;
    public static double scaleFactor, sizeScale, densityRatio;
    public static String uploadPath, downloadPath;
    static {
        // Runs once when the class loads, before any SmartRefreshLayout is built, so refresh
        // layouts created afterwards get this header and footer by default.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Each new header gets height 70, the global theme colors, and the app's arrow and
                // progress drawables.
                layout.setHeaderHeight(70);
                layout.setPrimaryColorsId(R.color.global_bg, R.color.common_gb_black_33);//全局设置主题颜色
                ClassicsHeader header = new ClassicsHeader(context);
                header.setArrowResource(R.drawable.xlistview_arrow);
                header.setProgressResource(R.drawable.progress_drawable);
                return header;
            }
        });//设置 Header
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });//设置 Footer
        doubleByIndex = new HashMap<>();
        btnTwoObjMap = new HashMap<>();
        paperInfoMap = new HashMap<>();
        primaryStringMap = new HashMap<>();
        secondaryStringMap = new HashMap<>();
        tertiaryStringMap = new HashMap<>();
    }

    public static ModelApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so that classes packed into secondary dex files can load
        // on devices without native multidex support.
        MultiDex.install(this);
    }

    public ColumnDbHelper getColumnManager() {
        // Created lazily on the first call and reused on every later call.
        if (columnManager == null) {
            columnManager = new ColumnDbHelper(instance);
        }
        return columnManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // All SDK setup is skipped when AppSettings disables it. instance is set first because
        // initThirdPartySdks passes getInstance() to the live module.
        if (AppSettings.getInstance().isSdkInitEnabled()) {
            initThirdPartySdks();
        }
    }

    public void initThirdPartySdks() {
        try {
            // Both callbacks only log. Nothing else in this class reads their results.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    Logger.info("APPAplication", " onViewInitFinished is " + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                    Logger.info("APPAplication", " onCoreInitFinished");
                }
            };
            // x5内核初始化接口
            QbSdk.initX5Environment(appContext, cb);
            // 开始初始化网络
            initHttpClient();
            // Steps run in this order inside one try block: HTTP client, framework init, analytics
            // debug flag, background service, cache, lifecycle callbacks, tracker. An exception at
            // any step prints its stack trace and skips every later step in the block, while the
            // live module init after the block still runs.
            initFramework();
            com.analytics.event.EventStat.setDebugMode(true);
            AppService.start(this, new Intent(this, AppService.class));
            CacheUtil.init(appContext);
            registerActivityCallbacks();
            // Stored for the onActivityResumed callback, which calls it on every resume.
            eventTracker = EventTracker.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化直播模块
        com.bokecc.livemodule.LiveSDKHelper.initSDK(getInstance(), Logger.logLevel);
    }

    /**
     * 初始化任务
     */
    @Override
    protected void initTasks() {
        // Base tasks are set up first through super. These nine follow and are handed to
        // InitTaskManager in list order. SubmitCountParser sits in a List<InitTask>, so it has to
        // be an InitTask.
        super.initTasks();
        List<InitTask> tasks = new ArrayList<InitTask>();
        tasks.add(new InitTaskA());
        tasks.add(new InitTaskB());
        tasks.add(new SubmitCountParser());
        tasks.add(new InitTaskC());
        tasks.add(new InitTaskD());
        tasks.add(new InitTaskE());
        tasks.add(new InitTaskF());
        tasks.add(new InitTaskG());
        tasks.add(new InitTaskH());
        InitTaskManager.getInstance().execute(tasks);
    }

    @Override
    protected void initConfig() {
        // 后缀
        domainSuffix = "@school.example";
        // 厂家
        vendor = "zsxy1";
        // 加载配置文件
        BaseConfig.getInstance().load(appContext, domainSuffix + ".properties");
    }

    @Override
    protected void createAppDirs() {
        // 判断SD卡是否存在，并且是否具有读写权限
        if (FileChecker.hasWritableSdCard()) {
            // Each folder is the external storage root joined with a relative path read from the
            // loaded properties. A key missing from the file yields null, which the concatenation
            // turns into the text null.
            String root = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            Properties pro = BaseConfig.getInstance().getConfig();
            // 创建根目录
            createSdDir(root, pro.getProperty("rootpath"));
            // 创建存放数据库路径
            createSdDir(root, pro.getProperty("dbpath"));
            // 创建下载附件存放路径
            createSdDir(root, pro.getProperty("downloadpath"));
            // 创建缓存图片路径
            createSdDir(root, pro.getProperty("imagepath"));
            // 创建zip的路径
            createSdDir(root, pro.getProperty("zippath"));
            createSdDir(root, pro.getProperty("imagenomediapath"));
            createSdDir(root, pro.getProperty("downloadnomediapath"));
            // 创建音频目录
            createSdDir(root, pro.getProperty("audiopath"));

        } else {
            Logger.warn("BaseApplication", "没有SD卡!");
        }

    }

    /**
     * 创建SD卡目录
     */
    private void createSdDir(String root, String path) {
        // Logs only when FileOps.createDir reports true, so a false result leaves no log entry.
        if (FileOps.createDir(root + File.separator + path)) {
            Logger.warn("BaseApplication", "成功创建SD卡目录" + path);
        }
    }

    private void registerActivityCallbacks() {
        // Only resume and pause do any work. The resume handler passes both the activity and its
        // simple class name, such as NewPhoneNumberActivity, to the tracker.
        ModelApplication.this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                isResumed = true;
                eventTracker.onActivityResumed(activity);
                String simpleName = activity.getClass().getSimpleName();
                eventTracker.onPageResumed(simpleName);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                isResumed = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns a new list holding one interceptor from InterceptorProvider. initHttpClient passes
     * it to the client under the INTERCEPTOR extra key. The method is protected, so a subclass can
     * supply a different list.
     */
    protected ArrayList<Interceptor> createInterceptors() {
        ArrayList<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(InterceptorProvider.create());
        return interceptors;
    }


    /**
     * HttpClientManager.init has to precede getInstance. The built client carries the same vendor
     * string as initConfig, app flag 1, the three common parameters, one retry, a timeout of 30
     * and the interceptor list.
     */
    private void initHttpClient() {
        requestParams.put("appkey", AppInfo.getAppKey(appContext));
        requestParams.put("appFlag", "1");
        requestParams.put("version", AppUtil.getVersionName(this));
        HttpClientManager.init(this);
        HttpClientManager.getInstance().setVendor("zsxy1").setAppFlag("1")
                .setCommonParams(requestParams).setRetryCount(1)
                .putExtra("INTERCEPTOR", createInterceptors())
                .setTimeout(30).build();
    }
}
