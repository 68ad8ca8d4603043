/*
 * Shows a student's sign-in history. It sends one SIGN_HISTORY request, turns each history entry
 * into a row map of course, time and state, and binds the rows to a ListView with a SimpleAdapter.
 * When the server code is not 1, the JSON cannot be parsed or the network fails, it shows a toast
 * and leaves the list as it was.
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
 * 签到历史（学生）：本班各节课发起过的签到，新的在前，每条是课程、签到时间和自己是否签到（第几名）
 */
public class SignHistoryActivity extends BaseActivity {

	private TextView emptyView;
	private ListView historyListView;
	/**
	 * Row data reused across loads; it is cleared before each refill so rows never double up.
	 */
	private List<Map<String, String>> historyList = new ArrayList<Map<String, String>>();

	@Override
	protected void initContentView() {
		setContentView(R.layout.sign_record_activity);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.bar_title)).setText("签到历史");
		findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.tv_record_empty);
		historyListView = (ListView) findViewById(R.id.lv_sign_record);
	}

	@Override
	protected void loadData() {
		// This request needs no extra parameters, so it sends an empty map.
		String url = SignDataLoader.buildUrl(this, "SIGN_HISTORY", new HashMap<String, String>());
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					// A missing code counts as 0, so any reply without code 1 shows the server
					// message and changes nothing.
					if (object.optInt("code", 0) != 1) {
						Toast.makeText(SignHistoryActivity.this, object.optString("msg", "加载失败"), Toast.LENGTH_SHORT).show();
						return;
					}
					historyList.clear();
					JSONArray array = object.optJSONArray("historyList");
					// A missing historyList is treated as empty rather than failing.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						Map<String, String> history = new HashMap<String, String>();
						history.put("course", obj.optString("courseName", ""));
						history.put("signDate", obj.optString("signDate", ""));
						// rn is the student's sign-in place; a value above 0 means signed, for
						// example rn 3 shows as "已签到（第 3 名）", while 0 or a missing rn shows "未签到".
						history.put("state", obj.optInt("rn") > 0 ? "已签到（第 " + obj.optInt("rn") + " 名）" : "未签到");
						historyList.add(history);
					}
					// The empty text shows only when no rows were parsed.
					emptyView.setVisibility(historyList.size() == 0 ? View.VISIBLE : View.GONE);
					// A new adapter is set on each load; the three keys map in order onto the
					// course, time and count text views.
					historyListView.setAdapter(new SimpleAdapter(SignHistoryActivity.this, historyList,
							R.layout.sign_record_item, new String[] { "course", "signDate", "state" },
							new int[] { R.id.tv_record_course, R.id.tv_record_time, R.id.tv_record_count }));
				} catch (JSONException e) {
					Toast.makeText(SignHistoryActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(SignHistoryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
