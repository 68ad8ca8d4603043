/*
 * Holds one process-wide Properties object built from assets. load reads config.properties first,
 * then an optional second asset whose entries overwrite keys of the same name. Both files go into
 * a fresh Properties object, which is then copied into the shared one that getConfig and
 * getProperties both return.
 */
package com.obdera.frame.extra;

import android.content.Context;

import com.obdera.frame.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 应用配置：读 assets/config.properties，再用同名 assets 文件（若有）覆盖其中的项
 */
public class BaseConfig {
    private static final String CONFIG_FILE = "config.properties";
    private static BaseConfig instance;
    private final Properties properties = new Properties();

    public static synchronized BaseConfig getInstance() {
        if (instance == null) {
            instance = new BaseConfig();
        }
        return instance;
    }

    /**
     * @param name 覆盖用的 assets 文件名，如 域名后缀 + ".properties"
     */
    public void load(Context context, String name) {
        Properties loaded = new Properties();
        read(context, CONFIG_FILE, loaded);
        // The equality check stops the base file from being read twice; a null name means base
        // values only.
        if (name != null && !CONFIG_FILE.equals(name)) {
            read(context, name, loaded);
        }
        // Clearing first removes keys from an earlier load that the new files no longer define.
        properties.clear();
        properties.putAll(loaded);
    }

    private void read(Context context, String asset, Properties into) {
        InputStream in = null;
        try {
            in = context.getAssets().open(asset);
            into.load(new InputStreamReader(in, "UTF-8"));
        } catch (FileNotFoundException e) {
            Logger.debug("BaseConfig", "no asset " + asset);
        } catch (IOException e) {
            // Other read errors are logged, and loading goes on with whatever keys were already
            // read.
            Logger.error("BaseConfig", "read " + asset + " failed: " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public Properties getConfig() {
        return properties;
    }

    public Properties getProperties() {
        return properties;
    }
}
