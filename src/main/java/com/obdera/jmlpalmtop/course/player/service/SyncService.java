/*
 * Android service that pushes locally stored study data to the server. A sync starts on each start
 * command, and on each connectivity broadcast that arrives while the user is logged in and
 * connected. Each sync first requests a token. The token callback then runs a worker thread that
 * submits scores, uploads behavior from both tables through BehaviorSyncer, and then uploads
 * history through HistorySyncer. The syncers report back through SyncHandler, whose messages set
 * the done flags.
 */
package com.obdera.jmlpalmtop.course.player.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.jmlpalmtop.exam.paper.ScoreSubmitter;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.faq.TokenManager;

public class SyncService extends Service {

	private Context context;

	/**
	 * Set by SyncHandler when message 1, 2 or 3 arrives; nothing in this class resets them.
	 */
	private boolean actionDone = false;

	private boolean historyDone = false;

	private boolean recordDone = false;

	private boolean syncDone = false;

	/**
	 * Stays true until a start command supplies the "isNew" extra. Syncs started by a connectivity
	 * change reuse the last value.
	 */
	private boolean isNew = true;

	private BehaviorSyncer behaviorSyncer;
	private HistorySyncer historySyncer;
	private SyncHandler syncHandler;

	/**
	 * Set on TokenManager before each token request. The upload work gets its own thread so it
	 * does not run on the thread that delivered the callback.
	 */
	public TokenManager.TokenCallback syncCallback = new TokenManager.TokenCallback() {

		@Override
		public void onSuccess() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ScoreSubmitter scoreSubmitter=new ScoreSubmitter(context);
					scoreSubmitter.submitScores(PageExtra.getUid());
					// Scores, behavior and history run in that order on the same worker thread.
					syncStudyBehavior(isNew);
					syncCourseHistory();
				}
			}).start();

		}

		@Override
		public void onFailure() {
			
		}
	};
	
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Connectivity broadcasts also arrive when the network drops, so login and connection
			// are checked before a sync starts.
			if (action.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)
					&& PageExtra.isLogin() && NetworkUtil.isConnected(context)) {
				startSync();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// here the main thread, so the syncers' messages are handled there.
		syncHandler = new SyncHandler();
		// 注册广播接收器
		registerNetworkReceiver();
		Logger.d("SYNC", "sync start");
	}

	private void startSync() {
		try {
			TokenManager.getInstance().setTokenCallback(syncCallback);
			TokenManager.getInstance().requestToken();
			Logger.d("SYNC", "sync thread start  ");
		} catch (Exception e) {
			Logger.d("SYNC", e.toString());
			e.printStackTrace();
		}

	}

	private void syncCourseHistory() {
		if (historySyncer == null) {
			historySyncer = new HistorySyncer(context, syncHandler);
		}
		historySyncer.sync(AppInfo.getDeviceId(getApplicationContext()));
		Logger.d("SYNC", "开始同步听课历史数据");
	}

	private void syncStudyBehavior(boolean newVideoRecord) {
		if (behaviorSyncer == null) {
			behaviorSyncer = new BehaviorSyncer(context, syncHandler);
		}
		Logger.d("SYNC", "开始同步学习行为数据");
		behaviorSyncer.syncStudyActions(newVideoRecord);
		behaviorSyncer.syncStudyRecords(newVideoRecord);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("SYNC", "on start command,is_done=" + syncDone);
		try {
			// A null intent throws here, and the empty catch keeps the previous isNew value.
			isNew = intent.getBooleanExtra("isNew", false);
		} catch (Exception e) {

		}
		startSync();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(networkReceiver);
		networkReceiver = null;
		super.onDestroy();
	}

	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	private void onSyncStateChanged() {
	}

	private class SyncHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				historyDone = true;
				onSyncStateChanged();
				break;
			case 1:
				actionDone = true;
				onSyncStateChanged();
				break;
			case 3:
				recordDone = true;
				onSyncStateChanged();
				break;
			default:
				break;
			}
		}
	}
}
