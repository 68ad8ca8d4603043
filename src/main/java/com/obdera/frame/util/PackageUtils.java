/*
 * Ends the current process by its own pid and reads this app's PackageInfo.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 进程相关
 */
public class PackageUtils {

    /**
     * 结束本应用的进程（调用前应已关掉所有页面）
     */
    public static void killProcess(Context context) {
        // Kills the process that calls it, so code after this call does not run.
        Process.killProcess(Process.myPid());
    }

    /**
     * 本应用的包信息（版本名、版本号）；取不到时为空的 PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A bare PackageInfo has a null versionName and a versionCode of 0, so callers must
            // allow for both.
            return new PackageInfo();
        }
    }
}
