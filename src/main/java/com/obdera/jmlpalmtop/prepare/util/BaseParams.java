package com.obdera.jmlpalmtop.prepare.util;

import com.obdera.frame.activity.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters every request of the app carries; callers add their own to the returned map.
 */
public class BaseParams {

    /**
     * A new map each call, so callers may change it freely.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("platformSource", "1");
        if (BaseApplication.appName != null) {
            map.put("appname", BaseApplication.appName);
        }
        return map;
    }
}
