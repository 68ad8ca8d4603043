package com.obdera.jmlpalmtop.util;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

/**
 * 页面的杂事
 */
public class ActivityUtil {

    /**
     * 退出应用：取消未完成的请求、关闭应用所有打开着的页面（BaseApplication.exit），回到打开本应用的程序
     */
    public static void exit(Context context) {
        ((BaseApplication) context.getApplicationContext()).exit();
    }
}
