/*
 * Gathers the device-side values used when signing requests. These are a fixed platform source,
 * the app's version and channel key, the device ID, and the ltime kept by PageExtra.
 */
package com.obdera.jmlpalmtop.app.config;

import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

/**
 * 请求签名用到的本机信息：平台来源（1 为手机端）、版本、渠道、设备标识，以及登录时取得的 ltime
 */
public class AppInfo {

    public static final String platformSource = "1";
    /**
     * Read once from ModelApplication.app, when AppInfo is first loaded. getDeviceId and
     * getLearnTime, by contrast, read their values again on every call.
     */
    public static final String version = com.obdera.frame.util.AppInfo.getVersionName(ModelApplication.app);
    public static final String channelId = com.obdera.frame.util.AppInfo.getAppKey(ModelApplication.app);

    private static final AppInfo INFO = new AppInfo();

    public static AppInfo getInfo() {
        return INFO;
    }

    public String getDeviceId() {
        return com.obdera.frame.util.AppInfo.getDeviceId(ModelApplication.app);
    }

    /** 登录前取 token 时服务器给的 ltime */
    public String getLearnTime() {
        return PageExtra.getLongTime();
    }
}
