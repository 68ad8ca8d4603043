/*
 * Reads app and device details used as request and login parameters: the manifest APPKEY or the
 * package name, the version name, ANDROID_ID, and a name made of maker and model. Several getters
 * are aliases: the member id equals the device id, and the model and member name equal the device
 * name. Missing values become empty strings, except the app key, which falls back to the package
 * name.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用与设备信息
 */
public class AppInfo {

    /**
     * 应用的 appkey：清单 application 的 meta-data "APPKEY"，没有配置时用包名
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Asking for GET_META_DATA is what fills metaData; without it the bundle would be null
            // here.
            if (info.metaData != null && info.metaData.get("APPKEY") != null) {
                // String.valueOf also handles non-string meta-data, such as a value the manifest
                // stores as a number.
                return String.valueOf(info.metaData.get("APPKEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when there is no APPKEY entry or when the package lookup fails.
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without android:versionName gives null; requests send it as a parameter.
            return name == null ? "" : name;
        } catch (Exception e) {
            // Any failure of the lookup also gives an empty string.
            return "";
        }
    }

    /**
     * 设备标识（ANDROID_ID），登录时作为 mid 绑定设备
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备名称（厂商 + 型号），登录时作为 mname
     */
    public static String getDeviceName(Context context) {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        // A model that already begins with the maker, ignoring case, is returned alone; for
        // example, maker Abc with model Abc 10 gives Abc 10, and with model Z1 gives Abc Z1.
        if (model.toLowerCase().startsWith(maker.toLowerCase())) {
            return model;
        }
        return maker + " " + model;
    }

    public static String getDeviceModel(Context context) {
        return getDeviceName(context);
    }

    public static String getMemberId(Context context) {
        return getDeviceId(context);
    }

    public static String getMemberName(Context context) {
        return getDeviceName(context);
    }

    /**
     * 播放用IP列表的地址（配置IP_LIST_URL）
     */
    public static String getIpListUrl(Context context) {
        // Reads IP_LIST_URL from the loaded BaseConfig; the context argument is not consulted.
        return com.obdera.frame.extra.BaseConfig.getInstance().getConfig().getProperty("IP_LIST_URL");
    }
}
