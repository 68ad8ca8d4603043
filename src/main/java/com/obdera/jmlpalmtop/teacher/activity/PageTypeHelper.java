/*
 * Sends an in-process LocalBroadcastManager broadcast, so only receivers registered in this app
 * for ACTION_WORK_PUBLISHED receive it.
 */
package com.obdera.jmlpalmtop.teacher.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 从上课页布置作业（偏好 "pagetype" 为 true）时，作业发布后告诉打开它的页面：发本地广播 ACTION_WORK_PUBLISHED，
 * 带上新作业的 workID
 */
public class PageTypeHelper {

    public static final String ACTION_WORK_PUBLISHED = "com.obdera.jmlpalmtop.action.WORK_PUBLISHED";

    public void notifyWork(String workID, Context context) {
        Intent intent = new Intent(ACTION_WORK_PUBLISHED);
        // Receivers must read the ID back under the same "workID" key.
        intent.putExtra("workID", workID);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
