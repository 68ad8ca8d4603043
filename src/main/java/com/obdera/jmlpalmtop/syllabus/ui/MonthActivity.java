/*
 * Shows a swipeable calendar of the current term that marks the days with completed lessons, plus
 * a draggable floating button that closes the screen when tapped. onCreate reads the user, class,
 * school and token values from the launching intent and builds the pager. loadData then either
 * uses the week and lesson-time rows already stored through SyllabusDao or requests the term from
 * the server. A term response rebuilds and stores the weeks, course colours and lesson times, and
 * then loadFinishedDates reads or requests the completed-lesson dates. Each load of those dates
 * rebuilds the calendar pages through refreshCalendar and setupPager, and termStart and termEnd
 * must be set before fetchSyllabus runs because they become its request range.
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.common.AppLog;
import com.obdera.jmlpalmtop.syllabus.db.SyllabusDao;
import com.obdera.jmlpalmtop.syllabus.entity.CourseTime;
import com.obdera.jmlpalmtop.syllabus.entity.CourseWeek;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDate;
import com.obdera.jmlpalmtop.syllabus.util.CalendarDateUtil;
import com.obdera.jmlpalmtop.syllabus.util.CalendarViewFactory;
import com.obdera.jmlpalmtop.syllabus.util.ViewUtil;
import com.obdera.jmlpalmtop.syllabus.widget.CalendarView;
import com.obdera.jmlpalmtop.syllabus.widget.CalendarViewPagerLisenter;
import com.obdera.jmlpalmtop.syllabus.widget.CustomViewPager;
import com.obdera.jmlpalmtop.syllabus.widget.CustomViewPagerAdapter;
import com.obdera.analysis.util.SignUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.simplelib.util.CacheTimeUtil;
import com.obdera.frame.util.TimeUtil;
import com.obdera.simplelib.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthActivity extends Activity implements View.OnClickListener, CalendarView.CallBack {

	/**
	 * Tag passed to Logger when the request URLs are logged.
	 */
	private String logTag = "MonthActivity";
	/** 定义日历View的工厂 */
	private CalendarViewFactory calendarBuilder = new CalendarViewFactory();
	/**
	 * Pages handed to the pager adapter; refreshCalendar replaces the whole array and setupPager
	 * wraps it in a new adapter.
	 */
	private CalendarView[] calendarViews;

	private CustomViewPager viewPager;
	private TextView backButton; // 返回
	private TextView barTitle; // 标题
	private TextView rightButton; // 右边按钮
	/** 周模型集合 */
	private ArrayList<CourseWeek> weeks = new ArrayList<CourseWeek>();
	/** 课程节次时间段list */
	private ArrayList<CourseTime> courseTimes = new ArrayList<CourseTime>();
	private ProgressDialog loadingDialog;
	private CustomViewPagerAdapter<CalendarView> pagerAdapter;
	/**
	 * Copied from the launching intent in onCreate; userId also keys the database rows and the
	 * cache timestamps, and the others are sent as request parameters and signature input.
	 */
	private String userId, classId, schoolId, token, ltime;
	/** 状态为已完成的课程日期 */
	private ArrayList<String> finishedDates = new ArrayList<String>();
	/** 本周的第一天 */
	private String today;
	/**
	 * Date strings in yyyy-MM-dd form, taken from the first and last cached week or from the term
	 * response, and sent as startTime and endTime by fetchSyllabus.
	 */
	private String termStart, termEnd;
	private WindowManager windowManager;
	/**
	 * Shared with the touch listener, which changes y and reapplies these parameters to move the
	 * floating button.
	 */
	private WindowManager.LayoutParams layoutParams;
	/**
	 * Root of the floating button, added straight to the window manager rather than to the
	 * activity layout, so each exit path removes it before finishing.
	 */
	private LinearLayout floatLayout;

	private TextView floatView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.month_layout);
		userId = getIntent().getStringExtra("uid");
		classId = getIntent().getStringExtra("classID");
		schoolId = getIntent().getStringExtra("schoolID");
		token = getIntent().getStringExtra("token");
		ltime = getIntent().getStringExtra("ltime");
		// Today is formatted as yyyy-MM-dd and then moved back to the Sunday of its week, so the
		// calendar pages are built against the week start rather than the current day.
		Date date = new Date();
		today = DateUtils.formatDay(date);
		today = getWeekStart(today);
		// initViews must run before loadData, because loading may call refreshCalendar, which
		// needs the pager looked up there.
		initViews();
		loadData();
		initFloatView();
	}

	/**
	 * 创建浮动按钮
	 */
	private void initFloatView() {
		// An application-level overlay window anchored at the top-left, so x and y below are
		// offsets from the screen's top-left corner; FLAG_NOT_FOCUSABLE leaves key input,
		// including the back key, with the activity.
		layoutParams = new WindowManager.LayoutParams();
		windowManager = this.getWindowManager();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;// 设置window type
		layoutParams.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
		layoutParams.x = 0;
		layoutParams.y = 0;// 以屏幕左上角为原点，设置x、y初始值
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		floatLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.float_layout, null);
		// The inflated layout has not been measured yet, so getWidth returns 0 here and the button
		// starts at the full display width and halfway down.
		layoutParams.x = windowManager.getDefaultDisplay().getWidth()
				- floatLayout.getWidth() / 2;
		layoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
		windowManager.addView(floatLayout, layoutParams);
		floatView = (TextView) floatLayout.findViewById(R.id.float_id);
		floatView.setText("周");
		// Only vertical drags move the button, and a tap without movement closes the screen.
		floatView.setOnTouchListener(new View.OnTouchListener() {
			private float downX;
			private float downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Touch-down coordinates are relative to the button and are kept so the later MOVE
				// and UP events can be compared with them.
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					float mx = event.getX() - downX;
					float my = downY - event.getY();
					float amx = Math.abs(mx);
					float amy = Math.abs(my);
					// A move counts only when vertical travel is larger than horizontal travel and
					// exceeds 10 pixels; for example, 3 pixels sideways and 25 upward qualifies,
					// while 15 sideways and 12 upward does not.
					if (amx < amy && amy > 10) {
						// The new y follows the finger's screen position, centred on the button
						// and shifted up by 40 pixels; x never changes.
						layoutParams.y = (int) event.getRawY()
								- floatLayout.getHeight() / 2 - 40;
						windowManager.updateViewLayout(floatLayout,
								layoutParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					// A release within 10 pixels of the touch-down point on both axes is treated
					// as a tap: the overlay is removed first and then the screen closes.
					if (Math.abs(downY - event.getY()) < 10
							&& Math.abs(event.getX() - downX) < 10) {
						if (floatLayout != null && windowManager != null) {
							windowManager.removeView(floatLayout);
						}
						MonthActivity.this.finish();
					}
					break;
				default:
					break;
				}
				// Consuming every event keeps the MOVE and UP events coming to this listener.
				return true;
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (TextView) findViewById(R.id.bar_left);
		ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
		barTitle = (TextView) findViewById(R.id.bar_title);
		rightButton = (TextView) findViewById(R.id.bar_right);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		// The first pages are built with the still-empty finishedDates list; refreshCalendar later
		// rebuilds them with today and the loaded dates.
		calendarViews = calendarBuilder.createCalendarViews(this, 5,
				finishedDates, this);
		rightButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		this.setupPager();
	}

	/**
	 * 加载本地数据,缓存过期或没有本地数据时从网络下载
	 */
	private void loadData() {
		// hasCachedSchedule also fills weeks and courseTimes from the database, and the cached
		// branch relies on that for the term range.
		boolean hasCache = this.hasCachedSchedule();
		if (hasCache) {
			// 读取已有的本地数据
			int weekCount = weeks.size();
			// The term range runs from the first week's start to the last week's end, and it must
			// be set before loadFinishedDates, whose network request sends both values.
			termStart = weeks.get(0).getStartTime();
			termEnd = weeks.get(weekCount - 1).getEndTime();
			this.loadFinishedDates();
			// A new term request is made only with a network connection and when isExpired returns
			// true for the timestamp that a successful term response saves under this key.
			boolean fresh = CacheTimeUtil
					.isExpired(1, "SyllabusActivity" + userId + "WeeksAndTimes");
			if (NetworkUtil.isNetworkAvailable(this) && fresh) {
				this.fetchTermInfo();
			}
		} else {
			// Without a cache or a network connection nothing is loaded, and the calendar keeps
			// the pages built in initViews.
			if (NetworkUtil.isNetworkAvailable(this)) {
				this.fetchTermInfo();
			} else {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	private void setupPager() {
		// A new adapter is created on every call, so each rebuild of calendarViews also moves the
		// pager back to position 498 and attaches a fresh page-change listener bound to that
		// adapter.
		pagerAdapter = new CustomViewPagerAdapter<CalendarView>(calendarViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(498);
		viewPager
				.setOnPageChangeListener(new CalendarViewPagerLisenter(
						pagerAdapter));
	}

	/**
	 * Reads the completed-lesson dates from the database and shows them at once; the server is
	 * asked again when no dates are stored or when isExpired returns true for the weekStatusList
	 * timestamp. fetchSyllabus checks the network itself, so offline calls do nothing.
	 */
	private void loadFinishedDates() {
		finishedDates = SyllabusDao.getWeekStatusDates(userId);
		if (finishedDates != null && finishedDates.size() > 0) {
			this.refreshCalendar();
			boolean fresh = CacheTimeUtil
					.isExpired(1, "SyllabusActivity" + userId + "weekStatusList");
			// 从网络上拉取已完成课程的日期
			if (fresh) {
				this.fetchSyllabus();
			}
		} else {
			this.fetchSyllabus();
		}
	}

	/**
	 * 获取课表的周日期信息
	 */
	private void fetchTermInfo() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			// The spinner blocks the screen until the response or error listener calls
			// hideLoading.
			showLoading();
			String time = TimeUtil.format(new Date());
			String version = AppInfo.getVersionName(this);
			String vkey = "YOUR_SIGN_KEY";
			// The signature input joins school, class, the platform value 1, app version, the
			// fixed key, token and timestamp in this order, and the same time value is sent as a
			// parameter.
			String key = schoolId + classId + "1" + version + vkey + token
					+ time;
			String pkey = SignUtil.sign(key);

			Map<String, String> params = new HashMap<String, String>();
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("platformSource", "1");
			params.put("version", version);
			params.put("schoolID", schoolId);
			params.put("classID", classId);
			params.put("ltime", ltime);
			// A random long is added to each request, so repeated requests get different URLs.
			params.put("random", String.valueOf(new Random().nextLong()));
			final String url = buildUrl(
					BaseConfig.getInstance().getConfig().getProperty("courseapi") + "mobile/classSchedule/getTermInfo.shtm",
					params);
			AppLog.log(">] 课表列表");
			StringRequest jsonRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						// Any code other than 1 leaves the stored weeks, colours and times
						// untouched and only hides the spinner.
						if (jsonObject.optInt("code") == 1) {
							// The timestamp is saved before parsing, and loadData checks it to
							// decide whether the term needs requesting again.
							CacheTimeUtil.saveTime("SyllabusActivity" + userId
									+ "WeeksAndTimes");
							int weekCount = jsonObject.optInt("weekCount");
							termStart = jsonObject
									.optString("schoolTermStartTime");
							termEnd = jsonObject
									.optString("schoolTermEndTime");
							// Weeks start on the Sunday of the week that holds the term start;
							// with a weekCount of 3 and that Sunday as S, the rows run from S to
							// S+6, S+7 to S+13 and S+14 to S+20, named 第1周 to 第3周.
							String weekStart = getWeekStart(termStart);
							// [删除原有的周日期,重新设置周日期]
							SyllabusDao.deleteCourseWeeks(userId);
							// The stored weeks were just deleted and the list is cleared as well,
							// so the rows below replace the previous term rather than adding to
							// it.
							if (weeks != null) {
								weeks.clear();
							}
							for (int i = 0; i < weekCount; i++) {
								CourseWeek courseWeek = new CourseWeek();
								String weekName = "第" + (i + 1) + "周";
								courseWeek.setWeekName(weekName);
								courseWeek.setStartTime(weekStart);
								String weekEnd = getWeekEnd(weekStart);
								courseWeek.setEndTime(weekEnd);
								weeks.add(courseWeek);
								// 将周数据保存到数据库
								SyllabusDao.saveCourseWeek(userId, courseWeek, i);
								// Each next week starts seven days after the previous start.
								weekStart = addWeek(weekStart);
							}
							// [为每门课程分配颜色,并保存到数据库中]
							JSONArray colorArray = jsonObject
									.optJSONArray("schoolCourseList");
							// Each course in schoolCourseList is stored under its schoolCourseID
							// with the dark and light colour at its own index in the
							// CalendarDateUtil colour arrays.
							for (int i = 0; i < colorArray.length(); i++) {
								JSONObject colorObject = colorArray
										.getJSONObject(i);
								String schoolCourseId = colorObject
										.optString("schoolCourseID", "");
								SyllabusDao
										.saveWeekColor(userId, schoolCourseId,
												CalendarDateUtil.darkColors[i],
												CalendarDateUtil.lightColors[i]);
							}
							// [拉取完成条目的日期集合]
							loadFinishedDates();
							// [节次数据]
							JSONArray times = jsonObject
									.optJSONArray("lessonTimeList");
							
							// 删除原有的节次时间
							SyllabusDao.deleteCourseTimes(userId);

							// loadFinishedDates runs above with termStart and termEnd already
							// taken from this response. Lesson times are then replaced the same
							// way: the stored rows were deleted, the list is cleared, and each
							// entry is added and saved, with any missing field read as an empty
							// string.
							if (courseTimes != null) {
								courseTimes.clear();
							}
							for (int i = 0; i < times.length(); i++) {
								JSONObject jsonObj = times.getJSONObject(i);
								CourseTime courseTime = new CourseTime();
								String startTime = jsonObj.optString(
										"startTime", "");
								String lessonID = jsonObj
										.optString("lessonID", "");
								String endTime = jsonObj
										.optString("endTime", "");
								String classNo = jsonObj.optString("lessonNo");
								courseTime.setStartTime(startTime);
								courseTime.setLessonID(lessonID);
								courseTime.setEndTime(endTime);
								courseTime.setLessonNo(classNo);
								courseTimes.add(courseTime);
								// [将节次数据保存到数据库中]
								SyllabusDao.saveCourseTime(userId, courseTime);
							}
						}
						hideLoading();
					} catch (Exception e) {
						// Parsing errors are only printed; the spinner is still hidden.
						hideLoading();
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					hideLoading();
					Toast.makeText(MonthActivity.this, "获取课表数据失败",
							Toast.LENGTH_SHORT).show();
				}
			});
			// 10-second timeout, no retries and a backoff multiplier of 1.
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
					0, 1.0f));
			Logger.info(logTag, "url = " + url);
			// The request goes on the application-wide queue from BaseApplication, and nothing in
			// this class cancels it.
			BaseApplication.getRequestQueue().add(jsonRequest);
		}

	}

	/**
	 * 刷新日历上的学习状态
	 */
	private void refreshCalendar() {
		// Rebuilds all pages with today, the Sunday of the current week, and the current
		// finishedDates, then hands them to a new adapter.
		calendarViews = calendarBuilder.createCalendarViews(this, 5, false,
				today, finishedDates, this);
		this.setupPager();
	}

	/**
	 * 判断是否拥有本地缓存
	 */
	private boolean hasCachedSchedule() {
		// Fills the weeks and courseTimes fields as a side effect; the schedule counts as cached
		// only when both lists are non-null and non-empty.
		weeks = SyllabusDao.getCourseWeeks(userId);
		courseTimes = SyllabusDao.getCourseTimes(userId);
		if ((weeks != null) && (weeks.size() > 0) && (courseTimes != null)
				&& (courseTimes.size() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * 添加一个星期,并把星期转换成日期
	 * 
	 * @param beginWeek
	 */
	private String addWeek(String beginWeek) {
		String beginDate = "";
		Calendar instance = Calendar.getInstance();
		// On a parse failure the calendar keeps the current time, so the result is one week from
		// today.
		SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
		try {
			instance.setTime(formart.parse(beginWeek));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayOfMonth = instance.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient by default, so going past the month end rolls over: day 28 of a
		// 30-day month plus 7 becomes day 5 of the next month, and an overflow past December moves
		// into January of the next year.
		instance.set(Calendar.DAY_OF_MONTH, dayOfMonth + 7);
		int year = instance.get(Calendar.YEAR);
		// MONTH is zero-based, hence the +1; month and day are zero-padded to match yyyy-MM-dd, so
		// month 3 becomes 03.
		int month = instance.get(Calendar.MONTH) + 1;
		int day = instance.get(Calendar.DAY_OF_MONTH);
		beginDate += year + "-";
		if (month < 10) {
			beginDate += "0" + month + "-";
		} else {
			beginDate += month + "-";
		}
		if (day < 10) {
			beginDate += "0" + day;
		} else {
			beginDate += day;
		}
		return beginDate;
	}

	/**
	 * 获取所在周的第一天(周日)的日期
	 * 
	 * @param beginWeek
	 * @return
	 */
	private String getWeekStart(String beginWeek) {
		Calendar instance = Calendar.getInstance();
		SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
		try {
			instance.setTime(formart.parse(beginWeek));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK 1 is Calendar.SUNDAY, and the date moves within its own week as laid out by
		// the default locale; an unparsable input falls back to the Sunday of the current week.
		instance.set(Calendar.DAY_OF_WEEK, 1);
		beginWeek = formart.format(instance.getTime());
		return beginWeek;
	}

	/**
	 * 获取所在周的最后一天(周六)的日期
	 * 
	 * @param beginDay
	 * @return
	 */
	private String getWeekEnd(String beginDay) {
		Calendar instance = Calendar.getInstance();
		SimpleDateFormat formart = new SimpleDateFormat("yyyy-MM-dd");
		try {
			instance.setTime(formart.parse(beginDay));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK 7 is Calendar.SATURDAY, set within the same week as the input in the default
		// locale's week layout; an unparsable input falls back to the current week.
		instance.set(Calendar.DAY_OF_WEEK, 7);
		beginDay = formart.format(instance.getTime());
		return beginDay;
	}

	public void showLoading() {
		// Creates and shows a dialog only when none exists, so repeated calls during loading show
		// one spinner, and the user cannot cancel it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setMessage("正在加载数据...");
			loadingDialog.setIndeterminate(true);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		// Dismissing also drops the reference, so the next showLoading builds a fresh dialog.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 获取已完结的课程数据
	 */
	private void fetchSyllabus() {
		// Fetches the completed-lesson dates between termStart and termEnd; the signature input is
		// built exactly as in fetchTermInfo and does not cover the date range.
		if (NetworkUtil.isNetworkAvailable(this)) {
				String time = TimeUtil.format(new Date());
				String version = AppInfo.getVersionName(this);
				String vkey = "YOUR_SIGN_KEY";
				String key = schoolId + classId + "1" + version + vkey + token
						+ time;
				String pkey = SignUtil.sign(key);
				Map<String, String> params = new HashMap<String, String>();
				params.put("pkey", pkey);
				params.put("time", time);
				params.put("platformSource", "1");
				params.put("version", version);
				params.put("schoolID", schoolId);
				params.put("classID", classId);
				params.put("ltime", ltime);
				params.put("startTime", termStart);
				params.put("endTime", termEnd);
				params.put("random", String.valueOf(new Random().nextLong()));
				final String url = buildUrl(
						BaseConfig.getInstance().getConfig().getProperty("courseapi") + "mobile/classSchedule/getSyllabusInfo.shtm",
						params);
				StringRequest jsonRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// On code 1 this marks the status list as refreshed, rebuilds
							// finishedDates from the entries whose status is "1", stores each of
							// their lessonDate values and redraws the calendar; other codes change
							// nothing.
							if (jsonObject.optInt("code") == 1) {
								CacheTimeUtil.saveTime("SyllabusActivity" + userId
										+ "weekStatusList");
								JSONArray array = jsonObject
										.optJSONArray("syllabusList");
								if (finishedDates != null) {
									finishedDates.clear();
								}
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObj = array.getJSONObject(i);
									String status = jsonObj
											.optString("status");
									if ("1".equals(status)) {
										String date = jsonObj
												.optString("lessonDate");
										finishedDates.add(date);
										// 存储到数据库
										SyllabusDao.saveWeekStatus(userId,jsonObj.optString("lessonDate"));
									}
								}
								refreshCalendar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored here, so the dates already loaded from the
					// database stay on screen.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
				jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
						0, 1.0f));
				Logger.info(logTag, "url = " + url);
				BaseApplication.getRequestQueue().add(jsonRequest);
		}
	}

	/**
	 * Returns url unchanged when either argument is null; otherwise each entry is added as an
	 * encoded query parameter in HashMap iteration order, so the order of parameters in the URL is
	 * not fixed.
	 */
	public static String buildUrl(String url, Map<String, String> params) {
		if (url == null || params == null)
			return url;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.appendQueryParameter(entry.getKey(), entry.getValue());
		}
		return builder.toString();
	}

	@Override
	public void onMesureCellHeight(int cellSpace) {
	}

	@Override
	public void clickDate(CalendarDate date) {

	}

	/**
	 * The bar title shows only the year of the date the calendar reports, followed by 年.
	 */
	@Override
	public void changeDate(CalendarDate date) {
		barTitle.setText(date.getYear() + "年");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			// The floating button is removed before finishing, as in the tap handler and the back
			// key path.
			if (floatLayout != null && windowManager != null) {
				windowManager.removeView(floatLayout);
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Removing a view that is no longer attached makes WindowManager throw
		// IllegalArgumentException, which happens here after the tap, back button or back key
		// paths have already removed the overlay.
		if (floatLayout != null && windowManager != null) {
			try {
				windowManager.removeView(floatLayout);
			} catch (IllegalArgumentException e) {
				// 浮动窗口已被移除
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the overlay is removed first; returning true keeps the default
		// back handling from also running.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (floatLayout != null && windowManager != null) {
				windowManager.removeView(floatLayout);
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
