package com.obdera.frame.util;

import android.content.Context;
import android.os.Process;

/**
 * 进程相关
 */
public class PackageUtils {

    /**
     * 结束本应用的进程（调用前应已关掉所有页面）
     */
    public static void killProcess(Context context) {
        Process.killProcess(Process.myPid());
    }
}
