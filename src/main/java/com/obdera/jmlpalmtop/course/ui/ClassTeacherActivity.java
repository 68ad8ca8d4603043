/*
 * Teacher timetable home screen: it fetches the teacher's courses and the currently running course
 * from the course API with Volley, then shows the chosen course name in the title bar above a grid
 * of interaction entries (sign-in, in-class quiz, placeholder). Network callbacks post message
 * codes to uiHandler, which dismisses the loading dialog and, on success, either locks the title
 * to the current course while signFlag is "1" or shows the dropdown arrow and the selected course.
 * The fields signFlag, selectedIndex, courseList, currentCourse and useDefaultClass are shared by
 * the two popups and the grid clicks to decide which course and class list to use. While the
 * screen is resumed, refreshTask re-fetches the data: first after one second, then every
 * REFRESH_INTERVAL.
 */
package com.obdera.jmlpalmtop.course.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.course.adapter.TeacherCourseAdapter;
import com.obdera.jmlpalmtop.course.adapter.TeacherGridAdapter;
import com.obdera.jmlpalmtop.course.entity.TeacherCourseBean;
import com.obdera.jmlpalmtop.course.popup.ClassListPopup;
import com.obdera.jmlpalmtop.exam.teacher.ui.MySuitangceActivity;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.widget.LoadingDialog;
import com.obdera.jmlpalmtop.sign.SignRecordActivity;
import com.obdera.jmlpalmtop.sign.TeacherSignInActivity;
import com.obdera.jmlpalmtop.sign.entity.ClassBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课表首页
 * 在课表首页上，教师可以看到互动活动入口，随堂测、签到
 */

@SuppressLint("NewApi")
public class ClassTeacherActivity extends BaseActivity {

	/**
	 * List inside the course popup; showCoursePopup inflates a new one each time it opens the
	 * popup.
	 */
	private ListView groupListView;
	private LoadingDialog loadingDialog;
	private List<TeacherCourseBean> courseList;
	private Context context;
	/** 标题 */
	private TextView courseTitleView;
	private GridView interactionGrid;
	private TeacherGridAdapter gridAdapter;
	/**
	 * "1" is treated as a sign-in in progress for currentCourse. It stays "0" until a response
	 * carries currentCourseList, and it is only overwritten when one does.
	 */
	private String signFlag = "0";
	/**
	 * Syllabus id of the running course, passed to TeacherSignInActivity when signFlag is "1".
	 */
	private String syllabusId;
	private String currentCourseId;
	private View popupView;
	/**
	 * Built from the response's currentCourseList object. Its class list feeds the class popup
	 * during sign-in or before the user has picked a course.
	 */
	private TeacherCourseBean currentCourse;
	// 标题层
	private LinearLayout titleLayout;
	private LinearLayout popupLayout;
	private android.widget.PopupWindow coursePopup;
	private android.widget.PopupWindow classPopup;
	// 标题
	private RelativeLayout titleBar;
	// 向下箭头
	private ImageView arrowView;
	/** 按钮 */
	private ImageView rightButton;
	private TextView backButton;
	// 当前选中课程在列表中的下标
	private int selectedIndex = 0;
	//是否默认班级
	private boolean useDefaultClass = true;
	/**
	 * Poll period in milliseconds: 1000 * 30 = 30,000 ms.
	 */
	private static int REFRESH_INTERVAL = 1000 * 30;
	private String logTag = ClassTeacherActivity.class.getSimpleName();
	private RequestQueue requestQueue;
	/**
	 * Created during construction, so it runs on the main thread and lets the Volley callbacks
	 * touch views. 4129 means load failed, 4130 means load succeeded, and 4131/4132 open the
	 * course or class popup.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载失败
			case 4129:
				loadingDialog.dismiss();
				break;
			// 加载成功
			case 4130:
				loadingDialog.dismiss();
				// During sign-in the arrow is hidden and the title shows the running course.
				// showCoursePopup also refuses to open in this state.
				if (signFlag.equalsIgnoreCase("1")) {// 签到中
					arrowView.setVisibility(View.GONE);
					if (currentCourse != null && currentCourse.getCourseName() != null) {
						courseTitleView.setText(currentCourse.getCourseName());
					}
				} else {// 签到结束
					arrowView.setVisibility(View.VISIBLE);
					arrowView.setBackground(context.getResources().getDrawable(R.drawable.nav_btn_zhankai));
					// Shows the selected course name and also persists its id.
					selectCourse(selectedIndex);
				}
				break;
			case 4131:
				showCoursePopup(titleBar);
				break;
			case 4132:
				showClassPopup(titleBar);
				break;
			}
		}
	};

	@Override
	protected void release() {

	}

	protected void processExtras() {

	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.class_teacher_activity);
	}

	@Override
	protected void initData() {
		// Must be set before showLoading, which returns early on a null context. fetchCourseList
		// also uses it for the version name and the request queue.
		context = this;
		showLoading("正在加载...");
		fetchCourseList();
	}

	@Override
	protected void findViews() {
		titleLayout = (LinearLayout) findViewById(R.id.ll_text_title);
		titleBar = (RelativeLayout) findViewById(R.id.rl_tittle);
		courseTitleView = (TextView) findViewById(R.id.tv_title);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		rightButton = (ImageView) findViewById(R.id.bar_right);
		backButton = (TextView) findViewById(R.id.bar_left);
		interactionGrid = (GridView) findViewById(R.id.gv_interaction_list);
		setupGridAdapter();
	}

	@Override
	protected void setListeners() {
		DensityUtil.adjustView(backButton, 80, 80, 80, 80);
		DensityUtil.adjustView(titleLayout, 80, 80, 80, 80);
		DensityUtil.adjustView(rightButton, 80, 80, 80, 80);
		titleLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCoursePopup(titleBar);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back first closes an open popup and only finishes the activity when none was
				// showing.
				if (closePopups())
					return;

				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showClassPopup(titleBar);
			}
		});
		interactionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				// 签到
				case 0:
					// 判断是否有签到课程
					if ("0".equalsIgnoreCase(signFlag) && courseList != null && courseList.size() > selectedIndex
							&& courseList.get(selectedIndex).getCourseID() != null) {
						String courseId = courseList.get(selectedIndex).getCourseID();
						Intent it = new Intent(context, SignRecordActivity.class);
						it.putExtra("courseID", courseId);
						startActivity(it);
					} else if ("1".equalsIgnoreCase(signFlag) && syllabusId != null
							&& !"".equalsIgnoreCase(syllabusId)) {
						Intent signIntent = new Intent(context, TeacherSignInActivity.class);
						signIntent.putExtra("syllabusID", syllabusId);
						signIntent.putExtra("courseID", currentCourse.getCourseID());
						startActivity(signIntent);
					} else {
						Toast.makeText(context, "暂无课程", Toast.LENGTH_SHORT).show();
					}
					break;
				// 随堂测
				case 1:
					// The quiz entry needs the selected course to have at least one class. The
					// whole course bean is passed on as an extra.
					if (courseList == null || courseList.size() == 0
							|| courseList.get(selectedIndex).getClassList() == null
							|| courseList.get(selectedIndex).getClassList().size() == 0) {
						Toast.makeText(context, "暂无课程", Toast.LENGTH_SHORT).show();
					} else {
						TeacherCourseBean teacherCourseBean = courseList.get(selectedIndex);
						Intent it = new Intent(ClassTeacherActivity.this, MySuitangceActivity.class);
						it.putExtra("teacherCourseBean", teacherCourseBean);
						context.startActivity(it);
					}
					break;
				case 2:
					Toast.makeText(context, "更多功能，敬请期待！", Toast.LENGTH_SHORT).show();
					break;
				}

			}
		});
	}

	/**
	 * Reuses an existing adapter, so calling this again only rebinds it to the grid.
	 */
	private void setupGridAdapter() {
		if (gridAdapter == null) {
			gridAdapter = new TeacherGridAdapter(this);
		}
		interactionGrid.setAdapter(gridAdapter);
	}

	public void showLoading(String msg) {
		// No dialog is created for a missing or finishing activity, so loadingDialog may still be
		// null or hold an older dialog.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		// Each call creates a new dialog and replaces the reference; only the latest one is
		// dismissed by uiHandler.
		loadingDialog = LoadingDialog.create(context);
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	/**
	 * 展示班级显示弹窗
	 */
	private void showClassPopup(View view) {
		// A tap while either popup is showing only closes that popup and does not reopen.
		if (closePopups())
			return;
		// Because && binds tighter than ||, flag "1" alone selects this branch. Otherwise the
		// branch needs useDefaultClass plus a current course with a class list. The else branches
		// fall back to the selected course's classes.
		if (signFlag.equalsIgnoreCase("1") || useDefaultClass && currentCourse != null && currentCourse.getClassList() != null) {
			classPopup = new ClassListPopup(context, currentCourse.getClassList());
			classPopup.showAsDropDown(view);
			rightButton.setBackground(context.getResources().getDrawable(R.drawable.nav_banji_p));
			// 签到结束
		} else if (courseList == null || courseList.size() == 0 || courseList.get(selectedIndex).getClassList() == null
				|| courseList.get(selectedIndex).getClassList().size() == 0) {
			Toast.makeText(context, "暂无课程", Toast.LENGTH_SHORT).show();
		} else {
			classPopup = new ClassListPopup(context, courseList.get(selectedIndex).getClassList());
			classPopup.showAsDropDown(view);
			rightButton.setBackground(context.getResources().getDrawable(R.drawable.nav_banji_p));
		}

		// The dismiss listener swaps the pressed icon back to the normal one whenever the class
		// popup closes.
		if (classPopup == null)
			return;
		classPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				rightButton.setBackground(context.getResources().getDrawable(R.drawable.nav_banji_n));
			}
		});
	}

	/**
	 * 初始化标题层
	 */
	private void showCoursePopup(View v) {
		// 签到时
		if (signFlag.equalsIgnoreCase("1")) {
			// Course switching is disabled while a sign-in is running.
			return;
		}
		int currentWidthPix;
		// 如果列表为空

		if (courseList == null || courseList.size() == 0)
			return;
		if (closePopups())
			return;

		// The arrow shows the collapse icon while the list is open; the dismiss listener below
		// restores the expand icon.
		arrowView.setBackground(context.getResources().getDrawable(R.drawable.nav_btn_shouqi));
		// 正常显示
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView = mLayoutInflater.inflate(R.layout.class_title_pop, null);
		groupListView = (ListView) popupView.findViewById(R.id.lvGroup);
		popupLayout = (LinearLayout) popupView.findViewById(R.id.ll_tittle_pop);

		TeacherCourseAdapter courseAdapter = new TeacherCourseAdapter(this, courseList);
		groupListView.setAdapter(courseAdapter);
		// The popup covers the whole screen. Being focusable, outside-touchable and having a
		// background drawable lets it close on outside touches and the back key.
		coursePopup = new android.widget.PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		coursePopup.setFocusable(true);
		coursePopup.setOutsideTouchable(true);
		coursePopup.setBackgroundDrawable(new BitmapDrawable());
		// 获取屏幕实际尺寸
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// getWidth returns the MATCH_PARENT value -1, and -1 / 2 is 0 in integer division. The x
		// offset is therefore half the screen width, e.g. 1080 / 2 - 0 = 540.
		currentWidthPix = screenWidth / 2 - coursePopup.getWidth() / 2;
		coursePopup.showAsDropDown(v, currentWidthPix, 0);
		// -00000 is an octal literal equal to 0, a fully transparent colour, and it replaces the
		// earlier background after showing.
		ColorDrawable dw = new ColorDrawable(-00000);
		coursePopup.setBackgroundDrawable(dw);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Once a course is picked by hand, the class popup uses that course's classes
				// instead of currentCourse.
				useDefaultClass = false;
				selectedIndex = position;
				selectCourse(selectedIndex);
				if (coursePopup != null) {
					coursePopup.dismiss();
				}
			}
		});
		// Taps on the popup's full-screen layout outside the list close the popup.
		popupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果列表处于显示状态，点击空白处时隐藏列表
				if (closePopups())
					return;

			}
		});
		coursePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrowView.setBackground(context.getResources().getDrawable(R.drawable.nav_btn_zhankai));
			}
		});
	}

	/**
	 * Dismisses at most one popup per call, checking the class popup first. Returns true only if
	 * something was closed, which callers use to swallow the click.
	 */
	private boolean closePopups() {
		// 如果右侧列表正在显示，点击时隐藏右侧列表
		if (classPopup != null && classPopup.isShowing()) {
			classPopup.dismiss();
			return true;
		}
		// 如果课程列表正在显示，点击时隐藏课程列表
		if (coursePopup != null && coursePopup.isShowing()) {
			coursePopup.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * The index must be within courseList. fetchCourseList resets selectedIndex to 0 when a new
	 * list is shorter. The chosen course id is stored under "extra-last-course".
	 */
	private void selectCourse(int index) {
		if (courseList == null || courseList.size() == 0)
			return;
		courseTitleView.setText(courseList.get(index).getCourseName());
		AppSettings.getInstance().putString("extra-last-course", courseList.get(index).getCourseID());
	}

	/**
	 * 获取带班课程列表
	 */
	private void fetchCourseList() {
		// 拼接url
		String url = BaseConfig.getInstance().getProperties()
				.getProperty("courseapi") + BaseConfig.getInstance().getProperties().getProperty("GET_COURSECLASS_BYTEACHER");
		// Query parameters; StringUtils.buildUrl appends them to the base URL taken from the
		// config properties.
		Map<String, String> paramMap = new HashMap<String, String>();
		String ltime = AppSettings.getInstance().getLtime();
		String platformKey = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
		String time = TimeUtil.format(new Date());
		String version = AppInfo.getVersionName(context);
		String sessionKey = AppSettings.getInstance().getSessionId();
		String schoolId = PageExtra.getSchoolId();
		String userId = PageExtra.getUid();
		// pkey 由 userId、time、key3、sessionKey 拼接后生成
		String pkey = EncryptUtils.encrypt(userId + time + platformKey + sessionKey);
		paramMap.put("ltime", ltime);
		paramMap.put("pkey", pkey);
		paramMap.put("platformSource", "1");
		paramMap.put("schoolID", schoolId);
		paramMap.put("time", time);
		paramMap.put("userID", userId);
		paramMap.put("version", version);
		String formatUrl = StringUtils.buildUrl(url, paramMap);
		// Logs the base URL only, without the query string.
		Log.v(logTag, url);
		StringRequest request = new StringRequest(formatUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// A missing code defaults to 0 and is handled as a failure, like any value
					// other than 1.
					int code = object.optInt("code", 0);
					if (code == 1) {
						List<TeacherCourseBean> groupCourseList = new ArrayList<TeacherCourseBean>();
						JSONArray array = object.optJSONArray("courseList");
						// Despite its name, currentCourseList is read as a single object
						// describing the running course.
						JSONObject todayJsonArray = object.optJSONObject("currentCourseList");
						if (array != null) {
							for (int j = 0; j < array.length(); j++) {
								TeacherCourseBean course = new TeacherCourseBean();
								JSONObject obj = array.optJSONObject(j);
								// Missing string fields become empty strings rather than null.
								course.setDepartName(obj.optString("departname", ""));
								course.setSchoolCourseID(obj.optString("schoolCourseID", ""));
								course.setSchool(obj.optString("schoolName", ""));
								course.setCourseID(obj.optString("courseID", ""));
								course.setCwID(obj.optString("cwID", ""));
								course.setCourseName(obj.optString("courseName", ""));
								// 班级列表
								JSONArray classArray = obj.optJSONArray("classList");
								if (classArray != null) {
									List<ClassBean> classBeans = new ArrayList<ClassBean>();
									for (int i = 0; i < classArray.length(); i++) {
										ClassBean classBean = new ClassBean();
										JSONObject classObj = classArray.optJSONObject(i);
										classBean.setClassID(classObj.optString("classID", ""));
										classBean.setClassName(classObj.optString("className", ""));
										classBeans.add(classBean);
									}
									course.setClassList(classBeans);
								}
								groupCourseList.add(course);
							}
						}

						// When the object is absent, currentCourse, signFlag and syllabusId keep
						// their previous values.
						if (todayJsonArray != null) {
							currentCourse = new TeacherCourseBean();
							currentCourse.setCourseID(todayJsonArray.optString("courseID", ""));
							currentCourse.setCwID(todayJsonArray.optString("cwID", ""));
							currentCourse.setCourseName(todayJsonArray.optString("courseName", ""));
							signFlag = todayJsonArray.optString("flag", "0");
							syllabusId = todayJsonArray.optString("syllabusID", "");
							currentCourseId = todayJsonArray.optString("courseID", "");
							JSONArray classArray = todayJsonArray.optJSONArray("currentClassList");
							if (classArray != null) {
								List<ClassBean> classBeans = new ArrayList<ClassBean>();
								for (int i = 0; i < classArray.length(); i++) {
									ClassBean classBean = new ClassBean();
									JSONObject classObj = classArray.optJSONObject(i);
									classBean.setClassID(classObj.optString("classID", ""));
									classBean.setClassName(classObj.optString("className", ""));
									classBeans.add(classBean);
								}
								currentCourse.setClassList(classBeans);
							}
						}
						// An empty course list counts as a failure and leaves the previous
						// courseList in place. Example: selectedIndex 3 with a new list of size 2
						// is reset to 0.
						if (groupCourseList.size() != 0) {
							courseList = groupCourseList;
							if (selectedIndex >= courseList.size()) {
								selectedIndex = 0;
							}
							uiHandler.sendEmptyMessage(4130);
						} else {
							uiHandler.sendEmptyMessage(4129);
						}
					} else {
						uiHandler.sendEmptyMessage(4129);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(4129);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				uiHandler.sendEmptyMessage(4129);
			}
		});
		// The queue is created on the first fetch and reused by every refresh until onDestroy
		// stops it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		requestQueue.add(request);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the callback before posting keeps a single polling chain. The first refresh
		// runs one second after resume, in addition to the fetch from initData.
		refreshHandler.removeCallbacks(refreshTask);
		refreshHandler.postDelayed(refreshTask, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops while the screen is not in the foreground.
		refreshHandler.removeCallbacks(refreshTask);
	}

	@Override
	protected void onDestroy() {
		refreshHandler.removeCallbacks(refreshTask);
		// Clearing the task and handler after removing callbacks ends polling. Stopping the queue
		// halts its dispatchers for pending requests.
		refreshTask = null;
		refreshHandler = null;
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	private Handler refreshHandler = new Handler();
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			fetchCourseList();
			// Each run fetches and then schedules the next run 30 seconds later until onPause or
			// onDestroy removes it.
			refreshHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};
}
