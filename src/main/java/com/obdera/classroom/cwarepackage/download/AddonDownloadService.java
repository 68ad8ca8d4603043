/*
 * Runs as an Android service that fetches the libarm.so native library and places it in a folder
 * named by the caller. onStartCommand checks the storage root from DownloadPathHelper. If
 * libarm.so is already there, it is copied straight away; otherwise AddonDownloader fetches it on
 * a worker thread as libarm.so.tp. Progress and outcome come back through DownloadHandler, which
 * renames the finished file and starts the copy. Each state is announced as a broadcast with a cmd
 * extra: -1 failure, 5 progress, 11 downloaded, 8 installed. A connectivity receiver turns a lost
 * network into the same -1 path.
 */
package com.obdera.classroom.cwarepackage.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.classroom.R;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.FileChecker;
import com.obdera.frame.util.FileOps;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

// c++ arm 库下载服务
public class AddonDownloadService extends Service {

	private AddonDownloader downloader;
	private String libArmPath;
	private Context appContext;
	private DownloadHandler handler;
	/**
	 * Set when a start command is accepted and cleared on the failure and copy-finished paths.
	 * While it is set, further start commands are ignored.
	 */
	private boolean downloading = false;
	private String libArmDir;

	/**
	 * 下载Handler
	 */
	private class DownloadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			// The handler is created in onCreate, so this runs on the main thread, and the worker
			// threads post here. msg.obj is read only for progress; other messages may carry null
			// or an empty map.
			switch (msg.what) {
			case -1:// 下载异常
				// Failure also stops the downloader and then the service.
				if (downloader != null) {
					downloader.stop(true);
				}
				intent.setAction("com.obdera.libarm.downlaod");
				intent.putExtra("cmd", -1);
				sendBroadcast(intent);
				downloading = false;
				stopSelf();
				break;
			case 5:// 更新进度条
				String percent = String.valueOf(map.get("percent"));
				intent.setAction("com.obdera.libarm.downlaod");
				intent.putExtra("cmd", 5);
				intent.putExtra("percent", percent);
				Logger.info("Addon", percent);
				sendBroadcast(intent);
				break;
			// The download writes libarm.so.tp. copyLibArm runs only after that file has been
			// renamed to libarm.so.
			case 11:// 下载完成
				intent.setAction("com.obdera.libarm.downlaod");
				intent.putExtra("cmd", 11);
				sendBroadcast(intent);
				// 完成后，复制该文件到安装文件夹
				String currentLibarm = libArmDir + File.separator + "libarm.so";
				// 修改文件名
				if (FileOps.rename(currentLibarm + ".tp", currentLibarm)) {
					copyLibArm();// 下载完成后开始复制文件
				}
				break;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		handler = new DownloadHandler();
		libArmDir = DownloadPathHelper.getStorageRoot(null);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	/**
	 * 网络状态监听接收器
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a disconnect acts: it shows a toast and sends -1, which stops the downloader
			// and the service.
			if (!NetworkUtil.isConnected(context)) {
				ToastUtil.show(context, R.string.no_internet);
				Message message = new Message();
				message.what = -1;
				handler.sendMessage(message);
			}

		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!downloading && intent != null) {
			downloading = true;
			// 获取arm库的路径
			if (intent.hasExtra("vitamioLibARMPath")) {
				libArmPath = intent.getStringExtra("vitamioLibARMPath");
				// 判断下载目录是否可用，可用时下载或复制，否则通知存储卡空间不足
				if (StringUtils.isNotEmpty(libArmDir)
						&& FileChecker.isAvailable(libArmDir)) {
					// A libarm.so cached in the storage root from an earlier run skips the
					// network.
					File currentLibarm = new File(libArmDir + File.separator
							+ "libarm.so");
					if (!currentLibarm.exists()) {
						downloadLibArm();
					} else {
						copyLibArm();
					}
				} else {
					// Without a usable storage root, the service reports -1 with a low-space
					// message and stops.
					if (downloader != null) {
						downloader.stop(true);
					}
					Intent i = new Intent();
					i.setAction("com.obdera.libarm.downlaod");
					i.putExtra("cmd", -1);
					i.putExtra("msg", "存储卡空间不足");
					sendBroadcast(i);
					downloading = false;
					stopSelf();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载库
	 */
	private void downloadLibArm() {
		String libArmUrl = "https://downloads.example/android/libarm.so";
		// The worker thread builds the downloader with 3 threads. Any exception from download
		// becomes a -1 message, which ends the service.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloader = new AddonDownloader(libArmUrl, libArmDir,
						"libarm.so.tp", 3, handler, appContext);
				try {
					downloader.download();
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.what = -1;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 复制libarm.so到vitamio的库目录
	 */
	private void copyLibArm() {
		// Creates the target folder and an empty libarm.so there, then copies the cached file over
		// it. cmd 8 means installed; -1 means the file could not be created or copied. Either way
		// the flag is cleared and the service stops.
		new Thread() {

			@Override
			public void run() {
				// 新建安装目录
				FileOps.makeDirs(libArmPath);
				File targetLibarm = new File(libArmPath, "libarm.so");
				try {
					targetLibarm.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				File originaolLibarm = new File(libArmDir, "libarm.so");
				if (targetLibarm.exists()) {
					if (FileOps.copy(originaolLibarm, targetLibarm)) {
						Intent intent = new Intent();
						intent.setAction("com.obdera.libarm.downlaod");
						intent.putExtra("cmd", 8);
						sendBroadcast(intent);
					} else {
						Intent intent = new Intent();
						intent.setAction("com.obdera.libarm.downlaod");
						intent.putExtra("cmd", -1);
						sendBroadcast(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setAction("com.obdera.libarm.downlaod");
					intent.putExtra("cmd", -1);
					sendBroadcast(intent);
				}

				downloading = false;
				stopSelf();
			};
		}.start();
	}

	@Override
	public void onDestroy() {
		// Stops any running download and unregisters the receiver registered in onCreate.
		if (downloader != null) {
			downloader.stop(true);
		}
		unregisterReceiver(networkReceiver);
		networkReceiver = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
