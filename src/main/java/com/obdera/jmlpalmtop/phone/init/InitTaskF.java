/*
 * A startup task that does not implement Runnable and only supplies its name.
 */
package com.obdera.jmlpalmtop.phone.init;

import com.obdera.frame.task.InitTask;

/**
 * 启动任务位：目前没有需要它做的启动工作
 */
public class InitTaskF implements InitTask {

    @Override
    public String getName() {
        return "InitTaskF";
    }
}
