/*
 * Adapts BaseDownloader for add-on files by turning its callbacks into Handler messages: what 5
 * with a percent for progress, and what 11 once the downloaded size reaches the file size. The
 * service's DownloadHandler consumes both.
 */
package com.obdera.classroom.cwarepackage.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obdera.download.db.BaseDownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件下载 ,比如Libarm。
 * 
 * 
 */
public class AddonDownloader extends BaseDownloader {

	private Handler handler;
	private Map<String, Object> progressData = null;

	/**
	 * 
	 * @param downLoadUrl
	 *            下载地址
	 * @param libArmDir
	 *            文件存放目录
	 * @param fileName
	 *            文件名称
	 * @param i
	 *            下载线程个数
	 * @param handler
	 *            下载handler，用来在下载的时候通知客户端下载的状态
	 */
	public AddonDownloader(String downLoadUrl, String libArmDir, String fileName, int i,
			Handler handler, Context context) {
		this.context = context;
		this.handler = handler;
		this.url = downLoadUrl;// 下载地址
		this.path = libArmDir;// 文件存放目录
		this.tempFileName = fileName;// 文件名称
		this.threadCount = i;// 下载线程个数
	}

	@Override
	public void onProgress() {
		// Posts progress only when no earlier progress message is still queued, so a slow handler
		// has at most one update waiting.
		if (!handler.hasMessages(5)) {
			progressData = new HashMap<String, Object>();
			progressData.put("percent", percent);
			postProgress(progressData, 5);
		}
	}

	@Override
	public void checkStall() throws Exception {
		// A stopped download just ends the loop. Otherwise, progress below 100 is posted with the
		// same queue check.
		if (stopped) {// 暂停
			this.running = false;
		} else {
			if (!handler.hasMessages(5)
					&& percent < 100) {
				progressData = new HashMap<String, Object>();
				progressData.put("percent", percent);
				postProgress(progressData, 5);
			}
		}
		// Completion is judged by size alone. Once downloadedSize reaches the file size, 11 is
		// posted with an empty map and the download is stopped.
		if (downloadedSize >= getFileSize()) {
			progressData = new HashMap<String, Object>();
			postProgress(progressData, 11);
			this.running = false;
			stop(true);
		}
	}

	private void postProgress(Map<String, Object> data, int what) {
		// A null map is dropped and no message is sent.
		if (data == null) {
			return;
		}
		Message message = new Message();
		message.what = what;
		message.obj = data;
		handler.sendMessage(message);
	}

}
