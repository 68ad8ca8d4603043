/*
 * Base interface for startup tasks, giving the name each one is registered under.
 */
package com.obdera.frame.task;

/**
 * 启动时登记的任务（查询或解析），按名字登记
 */
public interface InitTask {
    String getName();
}
