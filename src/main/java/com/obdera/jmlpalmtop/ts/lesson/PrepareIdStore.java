/*
 * Saves and reads one prepare ID under the "prepareId" AppSettings key; reading before any save
 * returns "".
 */
package com.obdera.jmlpalmtop.ts.lesson;

import com.obdera.jmlpalmtop.phone.config.AppSettings;

/**
 * 存储prepareId的工具类
 */
public class PrepareIdStore {

    public static void setPrepareId(String prepareId) {
        AppSettings.getInstance().putString("prepareId", prepareId);
    }

    public static String getPrepareId() {
        return AppSettings.getInstance().getString("prepareId", "");
    }
}
