/*
 * AnalysisTimer whose setDelay forwards to setInterval; either one changes the shared
 * AnalysisTask's period.
 */
package com.obdera.frame.analysis;

/**
 * 使用时长统计（应用的 AnalysisTask）；setDelay 即 setInterval
 */
public class UsageTimer extends AnalysisTimer {

    public UsageTimer(AnalysisTask task) {
        super(task);
    }

    /**
     * 每隔多少毫秒记一次
     */
    public void setDelay(long delay) {
        setInterval(delay);
    }
}
