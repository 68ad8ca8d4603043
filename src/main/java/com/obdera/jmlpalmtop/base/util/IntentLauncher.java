/*
 * Starts the given intent from the application object, first adding FLAG_ACTIVITY_NEW_TASK to the
 * caller's own intent, as a non-activity context needs.
 */
package com.obdera.jmlpalmtop.base.util;

import android.content.Intent;

import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

/**
 * 从列表等不持有页面的地方打开页面：用应用的 Context，加 NEW_TASK
 */
public class IntentLauncher {

    public static void start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.app.startActivity(intent);
    }
}
