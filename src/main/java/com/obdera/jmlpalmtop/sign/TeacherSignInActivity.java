/*
 * Runs one class's sign-in for a teacher. It loads the current status together with the signed and
 * unsigned students. It shows a start or end button depending on that status, and reloads after
 * each action. signStatus is updated from every fetch and picks which action the button sends.
 * Both requests go through buildUrl, which adds courseID and syllabusID to the map it is given.
 */
package com.obdera.jmlpalmtop.sign;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.sign.loader.SignDataLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂签到（教师）
 * 一节课（syllabusID，courseID）今天的签到：开始签到、结束签到，查看哪些学生已签到、哪些未签到
 */
public class TeacherSignInActivity extends BaseActivity {

	private TextView backButton;
	private TextView courseView;
	private TextView countView;
	/** 开始签到 / 结束签到 */
	private TextView actionButton;
	private ListView studentListView;
	/**
	 * Both IDs come from the intent and are added to every request by buildUrl.
	 */
	private String syllabusId;
	private String courseId;
	/** 0 未开始，1 签到中，2 已结束 */
	private String signStatus = "0";
	/**
	 * Signed students first, then unsigned, rebuilt from scratch on each fetch.
	 */
	private List<Map<String, String>> studentList = new ArrayList<Map<String, String>>();

	@Override
	protected void initContentView() {
		setContentView(R.layout.teacher_sign_in_activity);
	}

	@Override
	protected void initData() {
		syllabusId = getIntent().getStringExtra("syllabusID");
		courseId = getIntent().getStringExtra("courseID");
	}

	@Override
	protected void findViews() {
		backButton = (TextView) findViewById(R.id.bar_left);
		courseView = (TextView) findViewById(R.id.tv_sign_course);
		countView = (TextView) findViewById(R.id.tv_sign_count);
		actionButton = (TextView) findViewById(R.id.tv_sign_action);
		studentListView = (ListView) findViewById(R.id.lv_sign_student);
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 未开始时开始签到，签到中时结束签到
				sendSignAction("1".equals(signStatus) ? "2" : "1");
			}
		});
	}

	@Override
	protected void loadData() {
		fetchSignInfo();
	}

	/** 请求地址：服务器地址 + 路径 + 登录用户的参数 */
	private String buildUrl(String pathKey, Map<String, String> paramMap) {
		// Writes into the caller's map, so the same map then also carries any extra parameters
		// such as type.
		paramMap.put("courseID", courseId);
		paramMap.put("syllabusID", syllabusId);
		return SignDataLoader.buildUrl(this, pathKey, paramMap);
	}

	/**
	 * 获取本节课今天的签到情况
	 */
	private void fetchSignInfo() {
		StringRequest request = new StringRequest(buildUrl("TEACHER_SIGN_INFO", new HashMap<String, String>()),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("code", 0) != 1) {
								Toast.makeText(TeacherSignInActivity.this, object.optString("msg", "加载失败"), Toast.LENGTH_SHORT).show();
								return;
							}
							showSignInfo(object);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(TeacherSignInActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, errorListener);
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	private void showSignInfo(JSONObject object) {
		// A missing status counts as "0", not started.
		signStatus = object.optString("status", "0");
		courseView.setText(object.optString("courseName", "") + "  " + object.optString("className", ""));
		JSONArray signArray = object.optJSONArray("signList");
		JSONArray unsignArray = object.optJSONArray("unsignList");
		// The signed count is the length of signList, while the total comes from the server's
		// totalNum.
		int signNum = signArray == null ? 0 : signArray.length();
		countView.setText("已签到 " + signNum + " 人 / 共 " + object.optInt("totalNum") + " 人"
				+ ("1".equals(signStatus) ? "（签到中）" : "2".equals(signStatus) ? "（签到已结束）" : "（未开始签到）"));
		// Once ended the button is hidden, so no further action can be sent.
		if ("2".equals(signStatus)) {
			actionButton.setVisibility(View.GONE);
		} else {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("1".equals(signStatus) ? "结束签到" : "开始签到");
		}
		studentList.clear();
		// The loop bound is signNum, which is 0 when signList is absent, so a null array is never
		// read.
		for (int i = 0; i < signNum; i++) {
			JSONObject obj = signArray.optJSONObject(i);
			Map<String, String> student = new HashMap<String, String>();
			// Shows the sign-in place before the name, for example rn 4 gives "4. " plus the full
			// name.
			student.put("name", obj.optInt("rn") + ". " + obj.optString("fullname", ""));
			String signTime = obj.optString("signTime", "");
			// Keeps only the text after the first 11 characters; a value of 11 characters or fewer
			// is shown whole.
			student.put("state", "已签到 " + (signTime.length() > 11 ? signTime.substring(11) : signTime));
			studentList.add(student);
		}
		for (int i = 0; unsignArray != null && i < unsignArray.length(); i++) {
			Map<String, String> student = new HashMap<String, String>();
			student.put("name", unsignArray.optJSONObject(i).optString("fullname", ""));
			student.put("state", "未签到");
			studentList.add(student);
		}
		studentListView.setAdapter(new SimpleAdapter(this, studentList, R.layout.teacher_sign_student_item,
				new String[] { "name", "state" }, new int[] { R.id.tv_student_name, R.id.tv_student_state }));
	}

	/**
	 * 开始（type 1）或结束（type 2）签到，成功后刷新签到情况
	 */
	private void sendSignAction(String type) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", type);
		// Blocks repeated taps while the request is in flight; both the success handler and
		// errorListener make it clickable again.
		actionButton.setClickable(false);
		StringRequest request = new StringRequest(buildUrl("TEACHER_SIGN_ACTION", paramMap),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						actionButton.setClickable(true);
						try {
							JSONObject object = new JSONObject(response);
							// Shows the server message whatever the outcome; a reply that is not
							// JSON is only logged.
							Toast.makeText(TeacherSignInActivity.this, object.optString("msg", ""), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Fetches again even when the reply could not be parsed, so the screen
						// reflects the server's real state.
						fetchSignInfo();
					}
				}, errorListener);
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Shared by both requests; re-enabling the button on a failed info fetch does no harm.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			actionButton.setClickable(true);
			Toast.makeText(TeacherSignInActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
		}
	};
}
