/*
 * Login statistics entry point: recordLogin(uid) only writes the log line that UserAnalysis.upload
 * builds.
 */
package com.obdera.frame.analysis;

import android.content.Context;

/**
 * 登录统计（见 UserAnalysis，本机记录的替身）
 */
public class AnalysisHelper extends UserAnalysis {

    public AnalysisHelper(Context context) {
        super(context);
    }

    public void recordLogin(String uid) {
        upload(uid);
    }
}
