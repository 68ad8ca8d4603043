/*
 * Thin wrapper that passes interval and start to the shared AnalysisTask; several wrappers can
 * drive the same task.
 */
package com.obdera.frame.analysis;

/**
 * 使用时长统计（应用的 AnalysisTask）
 */
public class AnalysisTimer {
    private final AnalysisTask task;

    public AnalysisTimer(AnalysisTask task) {
        this.task = task;
    }

    public void setInterval(long interval) {
        task.setInterval(interval);
    }

    public void start() {
        task.start();
    }
}
