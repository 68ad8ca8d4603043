/*
 * Static accessors over the shared BasePreference store for download settings. Each setter writes
 * one key, and each getter reads it back with a fixed default: downloadcheck true,
 * downloadUrlCheck false, downloadmediacheck 0, downloadthreadcheck false, useSelfEncode false,
 * downloadIsNew true. The download path default comes from the caller. The video type getter is
 * the only one that filters what was stored.
 */
package com.obdera.classroom.cwarepackage.download;

import com.obdera.chinaacc.lplayer.utils.CPUUtils;
import com.obdera.frame.extra.BasePreference;

/**
 * 下载配置
 * 
 * 
 */
public class DownloadConfig extends BasePreference {

	/**
	 * 获取下载文件的存储路径
	 */
	public static String getDownloadPath(String defaultValue) {
		// When no path has been saved, the caller's default is returned but not stored.
		return getInstance().getString("downloadpath", defaultValue);
	}

	/**
	 * 保存下载路径
	 */
	public static void setDownloadPath(String str) {
		getInstance().putString("downloadpath", str);
	}

	/**
	 * 设置下载模式（关联、免关联）
	 */
	public static void setDownloadCheck(boolean flag) {
		getInstance().putBoolean("downloadcheck", flag);
	}

	/**
	 * 获取关联或免关联下载模式
	 */
	public static boolean isDownloadCheck() {
		return getInstance().getBoolean("downloadcheck", true);
	}

	/**
	 * 获取视屏下载的链接选择
	 */
	public static boolean isDownloadUrlCheck() {
		return getInstance().getBoolean("downloadUrlCheck", false);
	}

	/**
	 * 设置视屏下载的链接选择（true 时下载课件压缩包）
	 */
	public static void setDownloadUrlCheck(boolean flag) {
		getInstance().putBoolean("downloadUrlCheck", flag);
	}

	/**
	 * 获取下载的视屏格式
	 */
	public static String getDownloadVideoType() {
		String defaultType = "0";
		String type = getInstance().getString("download_video_type", defaultType);
		// A stored 1 is honoured only when the CPU reports HD support. A stored 1 on other
		// devices, or any other value, reads back as 0. The stored value itself is left unchanged.
		if ("1".equals(type) && CPUUtils.isHDVideoSupport()) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * 设置视屏下载的格式
	 */
	public static void setDownloadVideoType(String type) {
		getInstance().putString("download_video_type", type);
	}

	/**
	 * 获取下载音频的模式
	 */
	public static int getDownloadMediaCheck() {
		return getInstance().getInt("downloadmediacheck", 0);
	}

	/**
	 * 设置音频下载的模式
	 */
	public static void setDownloadMediaCheck(int flag) {
		getInstance().putInt("downloadmediacheck", flag);
	}

	/**
	 * 设置下载模式（多线程、单线程）
	 */
	public static void setDownloadThreadCheck(boolean flag) {
		getInstance().putBoolean("downloadthreadcheck", flag);
	}

	/**
	 * 获取下载模式（多线程还是单线程）
	 */
	public static boolean isDownloadThreadCheck() {
		return getInstance().getBoolean("downloadthreadcheck", false);
	}

	/**
	 * 下载完的视频是否用自己的加密方式（Encode）处理，默认否（用 UrlCipher 加密）
	 */
	public static boolean useSelfEncode() {
		return getInstance().getBoolean("useSelfEncode", false);
	}

	/**
	 * 获取下载方式
	 */
	public static boolean isDownloadIsNew() {
		return getInstance().getBoolean("downloadIsNew", true);
	}

	/**
	 * 设置下载方式
	 */
	public static void setDownloadIsNew(boolean state) {
		getInstance().putBoolean("downloadIsNew", state);
	}


}
