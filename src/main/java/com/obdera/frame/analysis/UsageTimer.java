package com.obdera.frame.analysis;

/**
 * 使用时长统计（应用的 AnalysisTask）
 */
public class UsageTimer {
    private final AnalysisTask task;

    public UsageTimer(AnalysisTask task) {
        this.task = task;
    }

    /**
     * 每隔多少毫秒记一次
     */
    public void setDelay(long delay) {
        task.setInterval(delay);
    }

    public void start() {
        task.start();
    }
}
