/*
 * Starts the launcher activity of the app's own package.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.content.Intent;

/**
 * 推送用的平台工具
 */
public class PlatformUtil {

    /**
     * 程序不在前台时由通知启动：打开本包的启动页
     */
    public static void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package without a launcher entry gives null, and nothing starts.
        if (intent != null) {
            // NEW_TASK allows starting from a non-activity context; RESET_TASK_IF_NEEDED brings an
            // existing task forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }
}
