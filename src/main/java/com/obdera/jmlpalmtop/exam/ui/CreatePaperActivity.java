/*
 * Asks for a paper name and sends a save request built from it and the current course values in
 * ModelApplication, closing the screen only when the server answers with code "1". An empty or
 * whitespace-only name stops before any request is made. The server's msg is shown as a toast
 * whatever the code, and a parse error or network failure shows a generic save-failed toast.
 */
package com.obdera.jmlpalmtop.exam.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.exam.helper.ExamApiClient;
import com.obdera.jmlpalmtop.phone.ui.ModelApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建试卷：在当前课程（ModelApplication.channelCode，没有时为课件 ModelApplication.deviceToken）下存一份草稿
 */
public class CreatePaperActivity extends BaseActivity {
	private EditText nameEdit;

	@Override
	protected void initContentView() {
		setContentView(R.layout.edit_name_activity);
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.bar_title)).setText("新建试卷");
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.setHint("请输入试卷名称");
		findViewById(R.id.bar_left).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bar_left) {
			finish();
		} else if (v.getId() == R.id.tv_submit) {
			// trim means a name made only of spaces counts as empty.
			String name = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(context, "请输入试卷名称");
				return;
			}
			// Both static values are read at tap time, so the course chosen elsewhere in the app
			// just before the tap is the one used.
			String url = new ExamApiClient(this).getTeacherPaperSaveUrl(ModelApplication.channelCode,
					ModelApplication.deviceToken, name);
			BaseApplication.getInstance().addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						// Shown before the code check, so a failure message from the server also
						// reaches the user.
						ToastUtil.show(context, obj.optString("msg"));
						// On any other code the screen stays open so the user can edit the name
						// and retry.
						if ("1".equals(obj.optString("code"))) {
							finish();
						}
					} catch (JSONException e) {
						ToastUtil.show(context, "保存失败");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(context, "保存失败");
				}
			}));
		}
	}
}
