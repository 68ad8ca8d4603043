/*
 * Login statistics entry point: onLogin(uid) only writes the log line that UserAnalysis.upload
 * builds.
 */
package com.obdera.frame.analysis;

import android.content.Context;

/**
 * 登录统计（见 UserAnalysis，本机记录的替身）
 */
public class AnalysisTracker extends UserAnalysis {

    public AnalysisTracker(Context context) {
        super(context);
    }

    public void onLogin(String uid) {
        upload(uid);
    }
}
