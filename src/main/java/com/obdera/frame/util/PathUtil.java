/*
 * Holds the per-device key, cached in AppConfig.key once it is built, and creates the key and
 * decrypt directories under the app's private files directory. initDirs calls both path getters
 * only for their side effect of creating the folders.
 */
package com.obdera.frame.util;

import android.content.Context;

import java.io.File;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.crypto.EncryptUtils;

/**
 * 本机的密钥：本地保存的密码用它加密（UrlCipher），由设备标识和包名得出，同一台设备上不变
 */
public class PathUtil {

    public static String getKey(Context context) {
        if (StringUtils.isEmpty(AppConfig.key)) {
            // The key is built only when none is cached; later calls reuse whatever AppConfig.key
            // holds, which comes from AppInfo.getDeviceId plus the package name.
            AppConfig.key = EncryptUtils.encrypt(AppInfo.getDeviceId(context) + context.getPackageName());
        }
        return AppConfig.key;
    }

    /**
     * 加密播放时key保存的目录（应用的files目录下的key）
     */
    public static String getKeyPath(Context context) {
        File dir = new File(context.getFilesDir(), "key");
        // The mkdirs result is ignored: an existing directory is fine, and the path is returned
        // either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 播放前建好本机播放要用的目录（key、decrypt）
     */
    public static void initDirs(Context context) {
        getKeyPath(context);
        getDecryptPath(context);
    }

    /**
     * 旧版课件解密后的文件所在目录
     */
    public static String getDecryptPath(Context context) {
        File dir = new File(context.getFilesDir(), "decrypt");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
