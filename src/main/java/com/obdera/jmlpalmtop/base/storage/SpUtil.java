/*
 * Two static readers over AppSettings.getInstance(). A stored "" or -1 cannot be told apart from a
 * missing key.
 */
package com.obdera.jmlpalmtop.base.storage;

import com.obdera.jmlpalmtop.phone.config.AppSettings;

/**
 * 本地设置的简单读取（存于 AppSettings 的同一个 SharedPreferences）：没有时字符串为 ""，整数为 -1
 */
public class SpUtil {

	public static String getString(String key) {
		return AppSettings.getInstance().getString(key, "");
	}

	public static int getInt(String key) {
		return AppSettings.getInstance().getInt(key, -1);
	}
}
