/*
 * Reports portrait from the application context's current configuration.
 */
package com.obdera.webcastgb.newliving.util;

import android.content.res.Configuration;

import com.obdera.frame.activity.BaseApplication;

public class OrientationUtil {
    public static boolean isPortrait() {
        Configuration configuration = BaseApplication.appContext.getResources().getConfiguration();
        // Any value other than landscape, including undefined, counts as portrait.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
