/*
 * Forwards login reporting to AnalysisHelper.collectLoginInfo.
 */
package com.obdera.analysis;

/**
 * 登录行为统计（见 AnalysisHelper，本机记录的替身）
 */
public class AnalysisCollector {

    public static void collectLoginInfo(String uid, String userName) {
        AnalysisHelper.collectLoginInfo(uid, userName);
    }
}
