/*
 * Passes its Handler to ContentObserver, which delivers change notifications on that handler's
 * thread.
 */
package com.obdera.jmlpalmtop.phone.util;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 个人中心注册的内容观察者（页面销毁时注销）
 */
public class SettingsObserver extends ContentObserver {

    public SettingsObserver(Handler handler) {
        super(handler);
    }
}
