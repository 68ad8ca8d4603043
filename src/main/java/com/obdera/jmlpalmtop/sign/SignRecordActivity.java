/*
 * Lists a teacher's sign-in records for one course, or for all courses when no courseID is passed,
 * and links them to TeacherSignInActivity. Each onResume fetches the list again, which also stores
 * the currently running class. The start button uses that stored class. Tapping a record whose
 * date is today opens the same screen for that record's class.
 */
package com.obdera.jmlpalmtop.sign;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.TimeUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.sign.loader.SignDataLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录（教师）
 * 一门课程（courseID，不传时为教师的全部课程）的课堂签到记录；正在上课时可发起签到，
 * 点今天的签到记录可查看学生签到情况
 */
public class SignRecordActivity extends BaseActivity {

	private TextView backButton;
	private TextView startSignButton;
	private TextView emptyView;
	private ListView recordListView;
	/**
	 * Never null after initData; an absent extra becomes "", which is sent as the courseID
	 * parameter.
	 */
	private String courseId;
	/** 正在上的课，可发起签到；没有时为空 */
	private String currentSyllabusId = "";
	/**
	 * Paired with currentSyllabusId; both are refreshed from each response and passed together to
	 * openSign.
	 */
	private String currentCourseId = "";
	/**
	 * Same indexes as the list rows, so a clicked position reads its record directly.
	 */
	private List<Map<String, String>> recordList = new ArrayList<Map<String, String>>();

	@Override
	protected void initContentView() {
		setContentView(R.layout.sign_record_activity);
	}

	@Override
	protected void initData() {
		courseId = getIntent().getStringExtra("courseID");
		if (courseId == null) {
			courseId = "";
		}
	}

	@Override
	protected void findViews() {
		backButton = (TextView) findViewById(R.id.bar_left);
		startSignButton = (TextView) findViewById(R.id.tv_start_sign);
		emptyView = (TextView) findViewById(R.id.tv_record_empty);
		recordListView = (ListView) findViewById(R.id.lv_sign_record);
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startSignButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the IDs from the last successful fetch; the button is hidden when there is
				// no current class.
				openSign(currentSyllabusId, currentCourseId);
			}
		});
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes recordList directly, because the adapter is built straight from
				// this list.
				Map<String, String> record = recordList.get(position);
				// 只有今天的签到可以查看学生签到情况
				if (record.get("signDate").startsWith(TimeUtil.format(new Date()).substring(0, 10))) {
					openSign(record.get("syllabusID"), record.get("courseID"));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从签到页回来时刷新记录
		fetchRecordList();
	}

	private void openSign(String syllabusId, String signCourseId) {
		// The sign-in screen reads these two extras as its syllabusID and courseID.
		Intent signIntent = new Intent(this, TeacherSignInActivity.class);
		signIntent.putExtra("syllabusID", syllabusId);
		signIntent.putExtra("courseID", signCourseId);
		startActivity(signIntent);
	}

	/**
	 * 获取签到记录
	 */
	private void fetchRecordList() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("courseID", courseId);
		StringRequest request = new StringRequest(SignDataLoader.buildUrl(this, "SIGN_RECORD_LIST", paramMap), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// Any code other than 1 shows the server message and keeps the previous list
					// and button state.
					if (object.optInt("code", 0) != 1) {
						Toast.makeText(SignRecordActivity.this, object.optString("msg", "加载失败"), Toast.LENGTH_SHORT).show();
						return;
					}
					currentSyllabusId = object.optString("currentSyllabusID", "");
					currentCourseId = object.optString("currentCourseID", "");
					// The start button shows only when the server names a current class.
					startSignButton.setVisibility("".equals(currentSyllabusId) ? View.GONE : View.VISIBLE);
					recordList.clear();
					JSONArray array = object.optJSONArray("recordList");
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						Map<String, String> record = new HashMap<String, String>();
						record.put("syllabusID", obj.optString("syllabusID", ""));
						record.put("courseID", obj.optString("courseID", ""));
						record.put("signDate", obj.optString("signDate", ""));
						// Course and class names are joined with two spaces into one line.
						record.put("course", obj.optString("courseName", "") + "  " + obj.optString("className", ""));
						// Builds the count line, for example signNum 20, totalNum 30 and status
						// "1" give "已签到 20 / 30 人  签到中"; any other status reads "已结束".
						record.put("count", "已签到 " + obj.optInt("signNum") + " / " + obj.optInt("totalNum") + " 人  "
								+ ("1".equals(obj.optString("status")) ? "签到中" : "已结束"));
						recordList.add(record);
					}
					// Empty text shows only when the list is empty after parsing.
					emptyView.setVisibility(recordList.size() == 0 ? View.VISIBLE : View.GONE);
					recordListView.setAdapter(new SimpleAdapter(SignRecordActivity.this, recordList,
							R.layout.sign_record_item, new String[] { "course", "signDate", "count" },
							new int[] { R.id.tv_record_course, R.id.tv_record_time, R.id.tv_record_count }));
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SignRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SignRecordActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
