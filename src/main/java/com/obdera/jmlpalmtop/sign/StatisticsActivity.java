package com.obdera.jmlpalmtop.sign;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩统计：一次随堂测或一份试卷的班级成绩（已提交人数、平均分、每个学生的分数）
 * 地址由打开者给出（url），或按 sceneTeachID / paperID 取
 */
public class StatisticsActivity extends BaseActivity {
	private TextView titleView;
	private TextView summaryView;
	private ListView resultListView;
	private final List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initContentView() {
		setContentView(R.layout.statistics_activity);
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		summaryView = (TextView) findViewById(R.id.tv_result);
		resultListView = (ListView) findViewById(R.id.lv_result);
		findViewById(R.id.bar_left).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		String name = getIntent().getStringExtra("sceneTeachName");
		titleView.setText(TextUtils.isEmpty(name) ? title : title + " " + name);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		resultListView.setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = new ExamApiClient(this).getClassResultUrl(getIntent().getStringExtra("paperID"),
					getIntent().getStringExtra("sceneTeachID"));
		}
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					showResult(new JSONObject(response));
				} catch (JSONException e) {
					ToastUtil.show(context, "获取数据失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context, "获取数据失败");
			}
		}));
	}

	private void showResult(JSONObject obj) throws JSONException {
		if (!"1".equals(obj.optString("code"))) {
			ToastUtil.show(context, obj.optString("msg"));
			return;
		}
		summaryView.setText("已提交：" + obj.optString("joinNum") + "/" + obj.optString("totalNum")
				+ "    平均分：" + obj.optString("avgScore"));
		rows.clear();
		JSONArray list = obj.optJSONArray("resultList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			String score = "1".equals(r.optString("isSubmit")) ? r.optString("score") + "分" : "未提交";
			rows.add(r.optString("userName") + "  " + r.optString("className") + "  " + score);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bar_left) {
			finish();
		}
	}
}
