/*
 * Drives the home screen's scene area from one Handler. A message-7 loop, started by the
 * constructor and repeated every second until the activity finishes, checks the timetable through
 * SenceDataOps. It switches between the idle, upcoming-class, ongoing-class and reminder scenes.
 * The push router and time receiver post other messages into the same handler: new reminders,
 * pushed data objects, rate changes and scene restores. switchTo records the old state, builds a
 * holder for the new state in createSceneView and puts its root view into the container through
 * showView, while course changes are also sent out as broadcasts built in a shared static Bundle.
 */
package com.obdera.jmlpalmtop.phone.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.activity.ActivityStack;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.extra.LoadingDialogUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.jpush.notify.NotificationRouter;
import com.obdera.jmlpalmtop.phone.sence.db.SenceDataOps;
import com.obdera.jmlpalmtop.phone.sence.entity.NoticeInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.RemindInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.SubjectInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.SyllabusInfo;
import com.obdera.jmlpalmtop.phone.sence.entity.UrgeInfo;
import com.obdera.jmlpalmtop.phone.sence.action.ActionRecorder;
import com.obdera.jmlpalmtop.phone.sence.receiver.TimeReceiver;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ClassCountdownHolder;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ClassDefaultHolder;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.ClassOngoingHolder;
import com.obdera.jmlpalmtop.phone.ui.widget.holder.CourseEntryHolder;
import com.obdera.jmlpalmtop.ts.tealesson.TeaGoLessonActivity;

/**
 * 功能： Home场景管理类
 * 
 * 
 */
public class HomeSceneManager {
	/**
	 * Copied into each course-data broadcast as the tDiff extra.
	 */
	public static int tDiff;

	private static int currentInterval = 10 * 1000;
	private static int normalInterval = currentInterval;

	private static int fastInterval = 3 * 1000;
	// 定时刷新的间隔
	private static long tickDelay = 1000L;
	/** 是否为第一次运行 */
	public static boolean firstRun = true;
	/** 广播携带的数据 */
	public static Bundle extras = null;

	/**
	 * Read only by the click listener, where true makes a tap on the scene container return at
	 * once.
	 */
	private boolean homeSelected;

	private SubjectInfo subjectInfo;
	private UrgeInfo urgeInfo;
	private NoticeInfo noticeInfo;
	private ActionRecorder sceneLoader;

	private RemindInfo remindInfo;
	

	private String switchState = null;
	/**
	 * Result of the latest getCurrentSyllabus lookup made by the tick; message 17 checks it before
	 * returning to the ongoing-class scene.
	 */
	private SyllabusInfo cachedSyllabus = null;
	/**
	 * Syllabus used for countdown holders and broadcast extras; it is assigned only when the tick
	 * finds a current or upcoming class.
	 */
	private SyllabusInfo syllabus;
	private Activity activity;

	/** 记录当前场景ID：0 空闲，1 公告，2 催促，3 即将上课，4 正在上课，5 课堂，6 提醒 */
	private int state = 0;

	/** 记录之前的状态，用于恢复 */
	private int previousState = state;

	private LinearLayout container;
	private LinearLayout.LayoutParams layoutParams;

	/**
	 * Holder currently shown; createSceneView may leave it unchanged, in which case showView adds
	 * the same view again.
	 */
	private BaseHolder sceneView;
	private Handler parentHandler;

	/**
	 * The starting state comes from switchStatus. The handler is a field initializer, so it
	 * already exists when the receivers are registered here. The constructor then shows a loading
	 * dialog, loads data only when the network is connected, and posts the first tick.
	 */
	public HomeSceneManager(Activity activity, LinearLayout container,
			int switchStatus, Handler parentHandler) {
		super();
		this.state = switchStatus;
		this.activity = activity;
		this.container = container;

		this.parentHandler = parentHandler;
		container.setOnClickListener(clickListener);

		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		sceneLoader = new ActionRecorder(this.activity);
		registerReceivers();
		LoadingDialogUtil.show(this.activity, "正在加载数据...");
		initSceneLoader();
		requestRefresh(activity);
	}

	private void requestRefresh(Context ctx) {
		// The context argument is not used; only message 7 is posted, which starts the
		// self-rescheduling tick.
		handler.sendEmptyMessage(7);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// 新的提醒
			case 1589:
				// Switches to the reminder scene only when an unread reminder exists; otherwise
				// the current scene stays.
				remindInfo = SenceDataOps.getUnreadRemind(activity);
				if (remindInfo != null) {
					switchTo(6);
				}
				break;

			// 定时刷新
			case 7:
				// Once the activity is finishing or destroyed the tick is not rescheduled, which
				// ends the loop; isDestroyed exists only from API 17, hence the version check.
				if (activity.isFinishing()
						|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
								&& activity.isDestroyed())) {
					break;
				}
				// Rescheduled before the checks below, so every branch keeps the one-second
				// (tickDelay) loop running.
				handler.sendEmptyMessageDelayed(7, tickDelay);
				// Order of checks each tick: with no lesson, show the idle or reminder scene; else
				// a current syllabus gives the ongoing scene (4); else an upcoming one gives the
				// countdown (3); else the same handling as no lesson.
				if (SenceDataOps.isNoLessonNow(activity)) {
					// 当前没有课
					sendDataBroadcast(0);
					extras = null;
					// Only the idle and ongoing scenes are replaced here, so a notice, urge,
					// countdown, classroom or reminder scene stays up when there is no lesson.
					if (state == 0
							|| state == 4) {
						remindInfo = SenceDataOps.getUnreadRemind(activity);
						if (remindInfo != null) {
							switchTo(6);
						} else {
							switchTo(0);
						}
					}
				} else {
					cachedSyllabus = SenceDataOps.getCurrentSyllabus(activity);
					if (cachedSyllabus != null) {
						// The classroom scene (5) is kept. In any other state this rebuilds the
						// ongoing holder and resends the broadcast on every tick, which is once a
						// second.
						if (state != 5) {
							syllabus = cachedSyllabus;
							switchTo(4);
							sendDataBroadcast(4);
						}
					} else {
						SyllabusInfo info = SenceDataOps
								.getUpcomingSyllabus(activity);
						if (info != null) {
							syllabus = info;
							// The countdown holder is likewise rebuilt and rebroadcast on every
							// tick while a class is upcoming.
							switchTo(3);
							sendDataBroadcast(3);
						} else {
							sendDataBroadcast(0);
							extras = null;
							if (state == 4
									|| state == 0) {
								remindInfo = SenceDataOps
										.getUnreadRemind(activity);
								if (remindInfo != null) {
									switchTo(6);
								} else {
									switchTo(0);
								}
							}
						}
					}
				}
				break;

			case 2:
				handleData(msg.obj);
				break;

			// 切换刷新频率
			case 8:
				// Only the strings "open" and "close" change currentInterval, to 3000 ms and 10000
				// ms; any other value is stored in switchState and nothing else changes.
				switchState = (String) msg.obj;

				if ("open".equals(switchState)) {
					currentInterval = fastInterval;
				} else if ("close".equals(switchState)) {
					currentInterval = normalInterval;
				}

				break;

			// 恢复之前的场景
			case 16:
				// Notice (1) and urge (2) scenes are not restored and fall back to idle; for
				// example previousState 2 leads to switchTo(0).
				if (previousState == 2) {
					previousState = 0;
				}
				if (previousState == 1) {
					previousState = 0;
				}
				switchTo(previousState);
				break;

			case 9:
				break;

			case 17:
				// Returns to the ongoing scene only if the last tick found a current syllabus.
				if (cachedSyllabus != null) {
					switchTo(4);
					sendDataBroadcast(4);
				}
				break;

			}
		}
	};

	/**
	 * 绑定点击事件
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_lin_sence:
				if (homeSelected) {
					return;
				}
				break;
			}

		}
	};

	/**
	 * 初始化数据加载器
	 */
	private void initSceneLoader() {
		// Data is requested only when a network connection exists at construction time.
		if (NetworkUtil.isConnected(activity)) {
			sceneLoader.load();
		}

	}

	private void registerReceivers() {
		if (handler != null) {
			// Hands the same handler to the push router and the time receiver, so their messages
			// reach handleMessage alongside the tick.
			NotificationRouter.setMessageHandler(handler);
			TimeReceiver.setHandler(handler);
		}

	}

	private void handleData(Object msg) {
		// Urge and notice data are ignored during the countdown and ongoing scenes, so those
		// scenes are not replaced.
		if (msg instanceof UrgeInfo) {

			if (state != 3
					&& state != 4) {
				urgeInfo = (UrgeInfo) msg;
				switchTo(2);
			}
		} else if (msg instanceof SubjectInfo) {
			subjectInfo = (SubjectInfo) msg;
			// Classroom data is shown only while a timetable class is current; the teacher name
			// from that timetable entry overwrites the one in the pushed data.
			SyllabusInfo info = SenceDataOps.getCurrentSyllabus(activity);
			if (info != null) {
				subjectInfo.setTeacher(info.getTeacher());
				switchTo(5);
				sendClassroomBroadcast(5);
				firstRun = false;
			}
		} else if (msg instanceof NoticeInfo) {

			if (state != 3
					&& state != 4) {
				noticeInfo = (NoticeInfo) msg;
				switchTo(1);
			}
		}

	}


	/**
	 * 切换场景
	 */
	private void switchTo(int newState) {
		// Compares the stored previous and current states before both are updated. If they differ
		// and the top activity is TeaGoLessonActivity, its lesson fragment is deactivated.
		// Example: previousState 0 and state 3, switching to 4, deactivates the fragment and
		// leaves previousState 3 and state 4.
		if (previousState != state) {
			Activity activity = ActivityStack.getInstance().getCurrentActivity();
			if (activity instanceof TeaGoLessonActivity) {
				((TeaGoLessonActivity) activity).getLessonFragment().setActive(false);
			}
		}
		previousState = state;
		state = newState;

		createSceneView();

		showView();

	}

	public void createSceneView() {

		// Teachers get a new holder for every state, with ClassDefaultHolder as the fallback. For
		// students only state 0, and states 3 and 4 when a syllabus is set, create a holder; other
		// states keep the previous one.
		if (PageExtra.isTeacher()) {
			switch (state) {
			case 3:

				sceneView = new ClassCountdownHolder(activity, syllabus); // 即将上课
				break;
			case 4:
				SyllabusInfo info = SenceDataOps.getCurrentSyllabus(activity);
				// With no current syllabus the method returns without a new holder, so showView
				// shows the old one again while the toast asks the user to wait.
				if (info == null) {
					ToastUtil.show(activity, "无正在上的课，等待界面刷新！");
					return;
				}
				sceneView = new ClassOngoingHolder(activity); // 正在上课
				break;
			default:
				sceneView = new ClassDefaultHolder(activity);
				break;
			}
		} else {
			switch (state) {
			case 0:
				sceneView = new CourseEntryHolder(activity);
				break;
			case 3:
				if (syllabus != null) {
					sceneView = new ClassCountdownHolder(activity, syllabus);
					break;
				}
				break;
			case 4:
				if (syllabus != null) {
					sceneView = new ClassOngoingHolder(activity); // 正在上课
				}
				break;
			default:
				break;
			}
		}

	}

	public void showView() {
		if (sceneView != null) {
			// The container holds at most this one scene view; a null sceneView leaves the
			// container unchanged.
			container.removeAllViews();
			container.addView(sceneView.getRootView(), layoutParams);
		}
	}


	/**
	 * 发送课程数据广播
	 * 
	 */
	private void sendDataBroadcast(int Sence) {
		// Reuses the static extras Bundle after clearing it. Nothing is sent unless syllabus is
		// set: for scene 0 with no syllabus the bundle gets packageName and type 0, but no
		// broadcast goes out.
		Intent intent = new Intent();
		intent.setAction("com.obdera.jmlpalmtop.action.DATA");
		if (extras == null) {
			extras = new Bundle();
		} else {
			extras.clear();
		}
		extras.putString("packageName", activity.getPackageName());
		if (Sence == 0) {
			extras.putInt("type", Sence);
		}
		if (syllabus != null) {
			extras.putInt("type", Sence);
			extras.putInt("tDiff", HomeSceneManager.tDiff);
			extras.putString("startTime", syllabus.getStartTime());
			extras.putString("endTime", syllabus.getEndTime());
			extras.putString("course", syllabus.getCourse());
			extras.putString("teacher", syllabus.getTeacher());
			// Scenes 4 and 3 add their own inner action string; scene 0 with a syllabus still
			// broadcasts, but without an action extra.
			if (Sence == 4) {
				extras.putString("action",
						"com.obdera.jmlpalmtop.action.IN_CLASS_DATA");
			} else if (Sence == 3) {
				extras.putString("action",
						"com.obdera.jmlpalmtop.action.BEFORE_CLASS_DATA");
			}
			intent.putExtras(extras);
			activity.sendBroadcast(intent);
		}
	}

	/**
	 * 向课堂发送broadcast
	 */
	private void sendClassroomBroadcast(int Sence) {
		// The guard checks syllabus, but every value comes from subjectInfo, which handleData sets
		// just before calling this.
		if (syllabus != null) {
			Intent intent = new Intent();
			intent.setAction("com.obdera.jmlpalmtop.action.CLASSROOM");
			if (extras == null) {
				extras = new Bundle();
			} else {
				extras.clear();
			}
			extras.putInt("type", Sence);
			extras.putString("teacher", subjectInfo.getTeacher());
			extras.putString("teacherId", subjectInfo.getSceneTeachID());
			extras.putString("siteCourseId", subjectInfo.getSiteCourseID());
			extras.putString("content", subjectInfo.getContent());
			extras.putString("action",
					"com.obdera.jmlpalmtop.action.CLASSROOM");
			extras.putString("packageName", activity.getPackageName());

			intent.putExtras(extras);
			activity.sendBroadcast(intent);
		}
	}
}
