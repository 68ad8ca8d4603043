/*
 * A startup task that asks the shared TokenManager for a token, but only if the device is online
 * when run executes; offline, it does nothing.
 */
package com.obdera.jmlpalmtop.phone.init;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.task.InitTask;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;

/**
 * 启动时有网络就先取一次 token，登录请求便带着有效的 ltime
 */
public class InitTaskE implements InitTask, Runnable {

    @Override
    public String getName() {
        return "InitTaskE";
    }

    @Override
    public void run() {
        if (NetworkUtil.isConnected(BaseApplication.appContext)) {
            TokenManager.getInstance().requestToken();
        }
    }
}
