package com.obdera.webcastgb.newliving.util;

import android.content.res.Configuration;

import com.obdera.core.app.ContextHolder;

public class OrientationUtil {
    public static boolean isPortrait() {
        Configuration configuration = ContextHolder.getContext().getResources().getConfiguration();
        // Anything other than landscape, including an undefined orientation, counts as portrait.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
