/*
 * Checks the typed code against the signPwd from the intent before any network call, and asks
 * SignDataLoader to sign in only on a match. A server code of "1" broadcasts "signInMessage",
 * returns RESULT_OK and closes the page; any other code shows the server's msg. Subclasses change
 * the input by overriding getInput and reuse submit unchanged.
 */
package com.obdera.jmlpalmtop.sign.iview.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.controller.ResultCallback;
import com.obdera.jmlpalmtop.sign.loader.SignDataLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数字签到：输入老师给出的签到码（signPwd），一致时向服务器签到，成功后返回签到页（RESULT_OK）
 */
public class NumberSignActivity extends BaseActivity {

	protected String syllabusId;
	protected String signPwd;
	protected TextView submitButton;
	private EditText numberInput;

	@Override
	protected void initContentView() {
		setContentView(R.layout.sign_number_activity);
	}

	@Override
	protected void initData() {
		// Both extras are read once at start; if signPwd is missing, submit rejects every code.
		syllabusId = getIntent().getStringExtra("syllabusID");
		signPwd = getIntent().getStringExtra("signPwd");
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.bar_title)).setText("数字签到");
		findViewById(R.id.bar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		numberInput = (EditText) findViewById(R.id.et_sign_number);
		submitButton = (TextView) findViewById(R.id.tv_sign_submit);
	}

	@Override
	protected void setListeners() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(getInput());
			}
		});
	}

	/** 输入的签到码 */
	protected String getInput() {
		return numberInput.getText().toString().trim();
	}

	/** 签到码不对时只提示；对时发起签到 */
	protected void submit(String input) {
		if (input.length() == 0) {
			ToastUtil.show(this, "请输入签到码");
			return;
		}
		if (signPwd == null || !signPwd.equals(input)) {
			ToastUtil.show(this, "签到码不正确");
			return;
		}
		// Disabling the button blocks a second request while one is pending; both callbacks enable
		// it again.
		submitButton.setClickable(false);
		SignDataLoader loader = new SignDataLoader();
		loader.setSignCallback(new ResultCallback<String>() {
			@Override
			public void successCallBack(String result) {
				submitButton.setClickable(true);
				try {
					JSONObject object = new JSONObject(result);
					// getString turns a numeric code into text, so both 1 and "1" count as
					// success; a missing code throws and is reported as a failure.
					if ("1".equals(object.getString("code"))) {
						ToastUtil.show(NumberSignActivity.this, "签到成功");
						sendBroadcast(new android.content.Intent("signInMessage"));
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.show(NumberSignActivity.this, object.optString("msg"));
					}
				} catch (JSONException e) {
					ToastUtil.show(NumberSignActivity.this, "签到失败，请检查网络");
				}
			}

			@Override
			public void failCallBack() {
				submitButton.setClickable(true);
				ToastUtil.show(NumberSignActivity.this, "网络异常");
			}
		});
		// The loader sends the syllabus from its own current-syllabus lookup, not the syllabusId
		// field.
		loader.requestSign(this);
	}
}
