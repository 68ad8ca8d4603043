/*
 * A startup task that asks a fresh ActionRecorder to upload the current user's queued actions.
 * upload itself skips when offline, logged out or with an empty queue.
 */
package com.obdera.jmlpalmtop.phone.init;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.task.InitTask;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;

/**
 * 启动时提交上次没提交成功的用户行为记录
 */
public class InitTaskD implements InitTask, Runnable {

    @Override
    public String getName() {
        return "InitTaskD";
    }

    @Override
    public void run() {
        new ActionRecorder(BaseApplication.appContext).flush();
    }
}
