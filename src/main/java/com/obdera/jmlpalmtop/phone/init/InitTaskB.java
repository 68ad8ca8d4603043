/*
 * A startup task that, when run, deletes the type-5 records kept by SenceDataOps, using the
 * application context.
 */
package com.obdera.jmlpalmtop.phone.init;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.task.InitTask;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;

/**
 * 启动时清理场景提醒：删除一周前的和已读的提醒（SenceDataOps 提醒表类型 5）
 */
public class InitTaskB implements InitTask, Runnable {

    @Override
    public String getName() {
        return "InitTaskB";
    }

    @Override
    public void run() {
        try {
            SenceDataOps.deleteByType(BaseApplication.appContext, 5);
        } catch (Exception e) {
            // Failures are only logged under the task name, so no exception leaves run.
            Logger.error(getName(), e.toString());
        }
    }
}
