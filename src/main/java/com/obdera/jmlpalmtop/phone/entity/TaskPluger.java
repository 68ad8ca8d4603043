/*
 * Home entry that records a tracking event, clears ModelApplication.isX5Inited and opens
 * MyTaskActivity when started, and whose CheckHasNew sends a notice request through one reused
 * NoticeRequest, throttled by the time of the last send; Install does nothing.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.notice.NoticeRequest;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.obdera.jmlpalmtop.prepare.ui.MyTaskActivity;
import com.tracking.event.EventTracker;

public class TaskPluger extends Pluger
{
    private NoticeRequest noticeRequest;
    private long lastRequestTime = 0;

    public TaskPluger( String name, String path )
    {
        super();
        this.name = name;
        this.path = path;
        this.imageResource = R.drawable.home_rw;
    }

    @Override
    public void Install()
    {
    }

    @Override
    public void start( Context context )
    {
        EventTracker.onEvent(context, "b100");
        ModelApplication.isX5Inited = false;
        Intent intent = new Intent(BaseApplication.appContext, MyTaskActivity.class);
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.appContext.startActivity(intent);

    }

    /**
     * Requests the new-notice state at most once per second; skipped for teachers.
     */
    @Override
    public void CheckHasNew() {
        long currentTime = System.currentTimeMillis();
        // Example: a last send at 10000 ms and a call at 10800 ms give 800, which is not above
        // 1000, so nothing is sent.
        if (currentTime - lastRequestTime > 1000 && !PageExtra.isTeacher()) {
            if (noticeRequest == null) {
                noticeRequest = new NoticeRequest();
                noticeRequest.setCallback(checkExamNewsInterface);
            }
            noticeRequest.request(ModelApplication.appContext);
            // Set only when a request goes out, so skipped calls do not push the window forward.
            lastRequestTime = currentTime;
        }
    }
}
