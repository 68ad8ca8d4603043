/*
 * Lists the prepared lessons for one class and course, loading them from the server in pages of 20
 * as the user pulls up. readIntent takes the ClassList and the ids from the launching intent, and
 * initViews wires up the list and the back button. Each fetchLessons call signs a request, appends
 * any returned lessons to the lessons list and refreshes the adapter built over that list.
 * Requests go on a queue owned by this activity and tagged with it, so onDestroy can cancel them.
 */
package com.obdera.jmlpalmtop.syllabus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtils;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.syllabus.adapter.LessonAdapter;
import com.obdera.jmlpalmtop.syllabus.entity.ClassList;
import com.obdera.jmlpalmtop.syllabus.entity.Lesson;
import com.obdera.jmlpalmtop.syllabus.util.CourseJsonParser;
import com.obdera.jmlpalmtop.syllabus.util.ViewUtil;
import com.obdera.analysis.util.SignUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.TimeUtil;
import com.obdera.simplelib.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ResultActivity extends Activity {
	private TextView barTitle, courseTitle;
	private XListView listView;
	private LessonAdapter lessonAdapter;
	private String classId, courseId, userId, courseName, schoolId, token,
			ltime;
	private ClassList classInfo;
	/** 请求数据的偏移位置 */
	private int loadOffset = 0;
	/**
	 * Every lesson loaded so far, in request order; its size is the offset of the next page.
	 */
	private List<Lesson> lessons = new ArrayList<Lesson>();
	private TextView backButton;
	/**
	 * Created on the first fetch and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.choose_result_layout);
		this.readIntent();
		this.initViews();
		this.fetchLessons();
	}

	@Override
	protected void onDestroy() {
		// cancelAll(this) matches the tag set on each request, so Volley delivers no pending
		// response to this destroyed activity; the queue is then stopped and released.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	/**
	 * 读取Intent中传递的数据
	 */
	private void readIntent() {
		// The info extra must hold a ClassList; its course and class ids drive every request, and
		// its class name appears in the title.
		classInfo = (ClassList) this.getIntent().getSerializableExtra("info");
		courseId = classInfo.getCourseId();
		classId = classInfo.getClassId();
		userId = getIntent().getStringExtra("uid");
		courseName = getIntent().getStringExtra("coursename");
		schoolId = getIntent().getStringExtra("schoolID");
		token = getIntent().getStringExtra("token");
		ltime = getIntent().getStringExtra("ltime");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		barTitle = (TextView) this.findViewById(R.id.bar_title);
		barTitle.setText("筛选课程");
		backButton = (TextView) findViewById(R.id.bar_left);
		ViewUtil.expandTouchArea(backButton, 80, 80, 80, 80);
		courseTitle = (TextView) this.findViewById(R.id.title);
		listView = (XListView) this.findViewById(R.id.listview);
		courseTitle.setText(courseName + "  " + classInfo.getClassName());
		// [是否可以上拉加载]
		listView.setPullLoadEnable(true);
		// [是否可以下拉刷新]
		listView.setPullRefreshEnable(false);
		// [设置刷新的监听器]
		listView.setXListViewListener(new XListView.IXListViewListener() {
			// The next page starts at the number of lessons already held.
			@Override
			public void onLoadMore() {
				loadOffset = lessons.size();
				fetchLessons();
			}

			@Override
			public void onRefresh() {
			}
		});
		// [处理返回按钮]
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ResultActivity.this.finish();
			}
		});
	}

	/**
	 * 获取教学计划的课程
	 */
	private void fetchLessons() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			String time = TimeUtil.format(new Date());
			String version = AppInfo.getVersionName(this);
			String vkey = "YOUR_SIGN_KEY";
			// The signature input here joins class, the platform value 1, version, timestamp, the
			// fixed key and token, in that order.
			String key = classId + "1" + version + time + vkey + token;
			String pkey = SignUtil.sign(key);
			Map<String, String> params = new HashMap<String, String>();
			params.put("time", time);
			params.put("ltime", ltime);
			params.put("platformSource", "1");
			params.put("version", version);
			params.put("classID", classId);
			params.put("courseID", courseId);
			params.put("schoolID", schoolId);
			params.put("pkey", pkey);
			// Requests indexes from loadOffset to loadOffset + 20; the first request sends 0 and
			// 20, and after 40 lessons the next one sends startIndex 40 and endIndex 60.
			params.put("endIndex", (loadOffset + 20) + "");
			params.put("startIndex", loadOffset + "");
			params.put("userID", userId);
			params.put("random", String.valueOf(new Random().nextLong()));
			final String url = StringUtils
					.buildUrl(
							BaseConfig.getInstance().getConfig().getProperty("courseapi") + "mobile/prepareLesson/getPrepareLesson.shtm",
							params);
			StringRequest jsonRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						if (jsonObject.optInt("code") == 1) {
							List<Lesson> lessonList = CourseJsonParser
									.parseLessons(jsonObject);
							// A non-empty page is appended and keeps pull-up loading on; an empty
							// page turns it off and tells the user everything is loaded. A code
							// other than 1 changes nothing.
							if (lessonList != null && lessonList.size() > 0) {
								listView.setPullLoadEnable(true);
								lessons.addAll(lessonList);
								refreshAdapter();
							} else {
								listView.setPullLoadEnable(false);
								Toast.makeText(ResultActivity.this, "数据已加载完成",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(ResultActivity.this, "获取数据失败",
							Toast.LENGTH_SHORT).show();
				}
			});
			jsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
					0, 1.0f));
			Logger.info("ResultActivity", "url = " + url);
			// The queue is created lazily on the application context and reused for later pages.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(getApplicationContext());
			}
			jsonRequest.setTag(this);
			requestQueue.add(jsonRequest);
		}
	}

	/**
	 * 刷新界面的更新
	 */
	private void refreshAdapter() {
		// The first non-empty page creates the adapter over lessons; later pages only notify it
		// after lessons has grown.
		if (lessonAdapter == null) {
			lessonAdapter = new LessonAdapter(this, lessons);
			listView.setAdapter(lessonAdapter);
		} else {
			lessonAdapter.notifyDataSetChanged();
		}
	}
}
