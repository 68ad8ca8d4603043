/*
 * Opens a URL in the app's web page screen, passing it as the "url" extra.
 */
package com.obdera.jmlpalmtop.common;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.phone.ui.PrivacyPolicyWebViewActivity;

/**
 * 在应用的网页页面（PrivacyPolicyWebViewActivity）里打开一个外链
 */
public class LinkUtil {

    public static void open(String url) {
        Context context = BaseApplication.appContext;
        Intent intent = new Intent(context, PrivacyPolicyWebViewActivity.class);
        intent.putExtra("url", url);
        // The application context is not an activity, so starting an activity from it needs the
        // new task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
