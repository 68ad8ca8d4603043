/*
 * Notice list module. start opens NoticeActivity and records an EventStat event. CheckHasNew asks
 * for new notices for non-teachers at most once per second through a single lazily built
 * NoticeRequest. It calls request, not the requestNews used by the exam and homework modules, with
 * the inherited checkNewInterface as callback.
 */
package com.obdera.jmlpalmtop.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.notice.NoticeActivity;
import com.obdera.jmlpalmtop.notice.NoticeRequest;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;
import com.analytics.event.EventStat;

/**
 * 通知列表模块
 */
public class NoticePluger extends Pluger {
    private NoticeRequest noticeRequest;
    /**
     * Zero means the first eligible check sends a request at once.
     */
    private long lastRequestTime = 0L;

    public NoticePluger(String name, String path) {
        this.name = name;
        this.path = path;
        this.setImageResource(R.drawable.home_xxgl);
    }

    @Override
    public void start(Context context) {
        Intent noticeIntent = new Intent(ModelApplication.app, NoticeActivity.class);
        noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ModelApplication.app.startActivity(noticeIntent);

        //统计
        EventStat.record(context, "a200");
    }

    @Override
    public void CheckHasNew() {
        long currentTime = System.currentTimeMillis();
        // Calls within 1000 ms are dropped: after a request at 10000 ms, a call at 10999 ms is
        // skipped and one at 11001 ms goes ahead.
        if (currentTime - lastRequestTime > 1000 && !PageExtra.isTeacher()) {
            if (noticeRequest == null) {
                noticeRequest = new NoticeRequest();
                noticeRequest.setCallback(checkNewInterface);
            }
            noticeRequest.request(ModelApplication.app);
            lastRequestTime = currentTime;
        }
    }

    @Override
    public void Install() {

    }

}
