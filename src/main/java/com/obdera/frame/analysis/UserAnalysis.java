/*
 * Records a login as one info line through Logger, holding the uid and the device id, device name
 * and version name read through AppInfo with the stored context.
 */
package com.obdera.frame.analysis;

import android.content.Context;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;

/**
 * 登录后的用户信息统计。原先上报到外部统计服务；这里是只在本机记录（写日志）的替身。
 */
public class UserAnalysis {
    protected final Context context;

    public UserAnalysis(Context context) {
        this.context = context;
    }

    public void upload(String uid) {
        Logger.info("UserAnalysis", "login uid=" + uid + " device=" + AppInfo.getDeviceId(context)
                + " model=" + AppInfo.getDeviceName(context) + " version=" + AppInfo.getVersionName(context));
    }
}
