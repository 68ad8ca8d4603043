/*
 * Shows a class's results for one quiz or paper: the submitted count, the average and one row per
 * student. The data URL is either passed in, or built from paperID and sceneTeachID. rows and
 * results are filled side by side from resultList. A tapped row with pending marking opens a
 * dialog that sends a score. After that reply the whole list reloads.
 */
package com.obdera.jmlpalmtop.sign;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
 * 地址由打开者给出（url），或按 sceneTeachID / paperID 取；试卷里待批阅的主观题作答（需批阅），点学生一行批阅
 */
public class StatisticsActivity extends BaseActivity {
	private TextView titleView;
	private TextView summaryView;
	private ListView resultListView;
	/**
	 * Display strings and the source JSON rows are kept at the same index, so a tap on row n reads
	 * results n.
	 */
	private final List<String> rows = new ArrayList<String>();
	private final List<JSONObject> results = new ArrayList<JSONObject>();
	/**
	 * Backed by rows, so refreshing only needs rows to change and notifyDataSetChanged to be
	 * called.
	 */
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
		// The back button goes to this activity's onClick below.
		findViewById(R.id.bar_left).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		String name = getIntent().getStringExtra("sceneTeachName");
		// The scene name is appended only when present; otherwise the title stands alone.
		titleView.setText(TextUtils.isEmpty(name) ? title : title + " " + name);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		resultListView.setAdapter(adapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows with a non-empty markList open a dialog, and only the first pending
				// answer is marked per tap.
				JSONArray marks = results.get(position).optJSONArray("markList");
				if (marks != null && marks.length() > 0) {
					showMarkDialog(results.get(position).optString("userID"), marks.optJSONObject(0));
				}
			}
		});
	}

	/** 批阅一道主观题：题目、学生的作答，老师填分数 */
	private void showMarkDialog(final String studentId, final JSONObject answer) {
		final EditText scoreEdit = new EditText(this);
		// Accepts decimals, so half points such as 2.5 can be entered.
		scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		scoreEdit.setHint("满分" + answer.optString("score") + "分");
		new AlertDialog.Builder(this).setTitle("批阅")
				.setMessage(answer.optString("content") + "\n答：" + answer.optString("userAnswer"))
				.setView(scoreEdit)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the typed text unchanged as the score, with the paperID from the
						// intent and the answer's questionID.
						String url = new ExamApiClient(context).getMarkAnswerUrl(getIntent().getStringExtra("paperID"),
								studentId, answer.optString("questionID"), scoreEdit.getText().toString());
						BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									ToastUtil.show(context, new JSONObject(response).optString("msg"));
								} catch (JSONException e) {
									ToastUtil.show(context, "批阅失败");
								}
								// Reloads the results after any reply, so the marked answer drops
								// out of markList once the server records it.
								loadData();
							}
						}, null));
					}
				}).show();
	}

	@Override
	protected void loadData() {
		// A passed url wins; only when it is empty is a URL built from paperID and sceneTeachID.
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
		// Compares code as text, so both a numeric 1 and the string "1" count as success.
		if (!"1".equals(obj.optString("code"))) {
			ToastUtil.show(context, obj.optString("msg"));
			return;
		}
		summaryView.setText("已提交：" + obj.optString("joinNum") + "/" + obj.optString("totalNum")
				+ "    平均分：" + obj.optString("avgScore"));
		// Both lists are cleared together so their indexes stay aligned.
		rows.clear();
		results.clear();
		JSONArray list = obj.optJSONArray("resultList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.getJSONObject(i);
			// Unsubmitted students show "未提交" instead of a score; for example a submitted score of
			// 85 shows "85分".
			String score = "1".equals(r.optString("isSubmit")) ? r.optString("score") + "分" : "未提交";
			JSONArray marks = r.optJSONArray("markList");
			rows.add(r.optString("userName") + "  " + r.optString("className") + "  " + score
					+ (marks != null && marks.length() > 0 ? "  需批阅" : ""));
			results.add(r);
		}
		// The adapter already holds rows, so notifying is enough to redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bar_left) {
			finish();
		}
	}
}
