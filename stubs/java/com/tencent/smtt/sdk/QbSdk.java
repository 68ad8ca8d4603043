// Stand-in for Tencent's X5 web core (com.tencent.smtt.sdk.QbSdk), which can't be had here. There is no X5 core:
// initX5Environment reports at once that the core is set up and that X5 did not load, so the app goes on with the
// system WebView (what the app's callback comment says happens when X5 fails to load).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        /** Called with true when X5 loaded, false when the system WebView is used instead. */
        void onViewInitFinished(boolean x5Loaded);

        void onCoreInitFinished();
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
