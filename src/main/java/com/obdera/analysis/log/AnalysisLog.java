/*
 * Both methods write through Logger.info and behave the same.
 */
package com.obdera.analysis.log;

import com.obdera.frame.log.Logger;

/**
 * 统计模块的日志
 */
public class AnalysisLog {

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
