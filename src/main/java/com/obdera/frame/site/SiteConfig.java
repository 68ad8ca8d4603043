/*
 * Reads the site number from the loaded configuration; it is null until a config defining SITE_ID
 * is loaded.
 */
package com.obdera.frame.site;

import com.obdera.frame.extra.BaseConfig;

/**
 * 站点信息
 */
public class SiteConfig {

    /**
     * 站点号：配置项 SITE_ID
     */
    public static String getSiteId() {
        return BaseConfig.getInstance().getConfig().getProperty("SITE_ID");
    }
}
