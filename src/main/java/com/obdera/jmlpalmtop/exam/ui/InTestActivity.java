/*
 * Shows the submission count for one in-class test identified by the sceneTeachID extra, reloading
 * it on every resume and on the refresh button. The count comes from a single request whose
 * joinNum and totalNum fill the text as submitted over total. The result button opens
 * StatisticsActivity with the same test ID and name.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.sign.StatisticsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随堂测进行中：已提交人数，可刷新，可查看结果
 */
public class InTestActivity extends BaseActivity {
	/**
	 * Read from the intent in initData; a missing extra stays null and is still passed to the URL
	 * and the result screen.
	 */
	private String sceneTeachID;
	private String sceneTeachName;
	private TextView countView;

	@Override
	protected void initContentView() {
		setContentView(R.layout.in_test_activity);
	}

	@Override
	protected void initData() {
		sceneTeachID = getIntent().getStringExtra("sceneTeachID");
		sceneTeachName = getIntent().getStringExtra("sceneTeachName");
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.bar_title)).setText("随堂测进行中");
		((TextView) findViewById(R.id.tv_test_name)).setText(sceneTeachName);
		countView = (TextView) findViewById(R.id.tv_people_count);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.bar_left).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.view_result).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, including the first display, fetches a fresh count.
		loadCount();
	}

	/** 已提交人数 / 应答人数 */
	private void loadCount() {
		// Passes "" as the first argument, so only sceneTeachID selects the result.
		String url = new ExamApiClient(this).getClassResultUrl("", sceneTeachID);
		BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.optString("code"))) {
						// Example: joinNum 12 and totalNum 30 show "已提交：12/30"; optString gives ""
						// for a missing field.
						countView.setText("已提交：" + obj.optString("joinNum") + "/" + obj.optString("totalNum"));
					} else {
						ToastUtil.show(context, obj.optString("msg"));
					}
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bar_left) {
			finish();
		} else if (id == R.id.tv_ok) {
			// Same request as in onResume; the old text stays until the reply arrives.
			loadCount();
		} else if (id == R.id.view_result) {
			Intent intent = new Intent(this, StatisticsActivity.class);
			intent.putExtra("title", "查看结果");
			intent.putExtra("sceneTeachID", sceneTeachID);
			// The name is replaced by "" when null, while the ID is passed as is.
			intent.putExtra("sceneTeachName", sceneTeachName == null ? "" : sceneTeachName);
			startActivity(intent);
		}
	}
}
