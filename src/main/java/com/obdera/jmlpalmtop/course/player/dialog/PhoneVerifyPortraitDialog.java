/*
 * Portrait form of the phone verification dialog. It shows the current user's stored phone number,
 * takes a typed verification code, can ask CheckPhoneManager to resend one, and submits the code
 * to the course popup endpoint. The class is its own click listener: it hides the soft keyboard
 * before confirming and dismisses itself before reporting a cancel. The server reply selects
 * onVerified or onFailed on the PortraitVerifyCallback, and attemptCount closes the dialog after
 * repeated failures when the seek-popup flag is set.
 */
package com.obdera.jmlpalmtop.course.player.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.util.TimeUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.jmlpalmtop.R;
import com.obdera.jmlpalmtop.phone.checkphone.CheckPhoneManager;
import com.obdera.jmlpalmtop.phone.config.AppSettings;
import com.obdera.jmlpalmtop.phone.entity.PageExtra;
import com.obdera.jmlpalmtop.phone.ui.widget.BaseDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

/**
 * 手机验证码弹窗
 *
 */
public class PhoneVerifyPortraitDialog extends BaseDialog implements View.OnClickListener {
	private static final String TAG = "e";
	protected Properties config;

	/**
	 * Kept as an Activity because hideKeyboard needs its window and the toasts and strings need a
	 * context.
	 */
	private Activity activity;
	private CheckPhoneManager phoneChecker;
	private PortraitVerifyCallback callback;
	private String courseId;
	private String totalTime;
	private String popupId;

	private TextView confirmView;

	private EditText codeInput;
	private TextView phoneView;
	private TextView resendButton;

	/**
	 * Starts at 1, so two counted failures push it past the limit of 2.
	 */
	private int attemptCount = 1;

	public PhoneVerifyPortraitDialog(Activity activity, int theme,
									 PortraitVerifyCallback callback, String courseId, String totalTime,
									 String popupId) {
		super(activity, theme);
		this.activity = activity;
		this.callback = callback;
		this.courseId = courseId;
		this.totalTime = totalTime;
		this.popupId = popupId;
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.view_player_phone_verfy_portrait_dialog);

	}

	@Override
	public void initWindow() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// Three quarters of the display width, e.g. 1080 * 3 / 4 = 810 pixels.
		lp.width = d.getWidth() * 3 / 4; // 宽度设置为屏幕的0.75
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		// Views are wired here, so the content view must be set before initWindow runs.
		initViews();
		this.setCanceledOnTouchOutside(false);
	}

	public void initViews() {
		phoneChecker = new CheckPhoneManager(activity);
		findViewById(R.id.cancel_tv).setOnClickListener(this);
		confirmView = (TextView) findViewById(R.id.sure_tv);
		phoneView = (TextView) findViewById(R.id.re_phone);
		codeInput = (EditText) findViewById(R.id.re_identifying);
		resendButton = (TextView) findViewById(R.id.re_identifying_btn);
		resendButton.setOnClickListener(this);

		// The displayed phone is what resendCode later reads back and passes on for the new code.
		phoneView.setText(PageExtra.getPhone(PageExtra.getUid()));
		confirmView.setOnClickListener(this);
	}

	private void confirmInput() {
		// getCode trims the input, so blank or space-only entries stop here with a hint toast.
		if (TextUtils.isEmpty(getCode())) {
			ToastUtil.show(activity,
					activity.getString(R.string.check_identifying_hint));
			return;
		}
		submitVerifyCode();
	}

	private String getPhone() {
		return phoneView.getText().toString().trim();
	}

	private String getCode() {
		return codeInput.getText().toString().trim();
	}

	private void resendCode() {
		String phone = getPhone();
		if (NetworkUtil.isConnected(activity)) {
			phoneChecker.sendVerifyCode(PageExtra.getUserName(), phone, resendButton,
					confirmView);
		} else {
			ToastUtil.show(activity, activity.getString(R.string.no_internet));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.sure_tv) {
			hideKeyboard();
			confirmInput();
		} else if (view.getId() == R.id.cancel_tv) {
			// Unlike the landscape dialog, cancel closes this dialog before notifying the
			// callback.
			this.dismiss();
			callback.onCancel();
		} else if (view.getId() == R.id.re_identifying_btn) {
			resendCode();
		}
	}

    /*
     * *
	 * 提交到服务器的验证码提交 参数userID,code,totalTime,courseID
	 */

	private void submitVerifyCode() {
		config = BaseConfig.getInstance().getConfig();
		// Offline, the submission is skipped without any message.
		if (NetworkUtil.isConnected(activity)) {
			String userID = PageExtra.getUid();
			String time = TimeUtil.format(new Date());
			String ltime = AppSettings.getInstance().getLtime();
			String version = AppInfo.getVersionName(activity);
			// The order of the concatenated pieces is part of what gets encrypted: uid, time,
			// course id, total time, code, "1", version, a configured key and the token. All but
			// the last two also travel as plain query parameters.
			String pkey = EncryptUtils.encrypt(userID + time + courseId
					+ totalTime + getCode() + "1" + version
					+ config.getProperty("PERSONAL_KEY3")
					+ PageExtra.getToken());

			Map<String, String> param = new HashMap<String, String>();
			param.put("ltime", ltime);
			// A new random long goes with every request.
			param.put("random", String.valueOf(new Random().nextLong()));
			param.put("totalTime", totalTime);
			param.put("pkey", pkey);
			param.put("time", time);
			param.put("platformSource", "1");
			param.put("version", version);
			param.put("courseID", courseId);
			param.put("userID", userID);
			param.put("popupID", popupId);
			param.put("verifyCode", getCode());
			String urlHead = config.getProperty("courseapi")
					+ config.getProperty("SAVE_COURSE_POPUP");

			String requestUrl = StringUtils.buildUrl(urlHead, param);
			StringRequest request = new StringRequest(Request.Method.GET,
					requestUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Logger.log(TAG, "response = " + response);
					try {
						JSONObject obj = new JSONObject(response);
						// A missing "code" reads as 0 and counts as failure.
						int code = obj.optInt("code");
						if (code == 1) {
							callback.onVerified();
							dismiss();
						} else {
							callback.onFailed();
							// If "msg" is absent, getString throws and the catch block shows the
							// generic error instead.
							String msg = obj.getString("msg");
							if (!TextUtils.isEmpty(msg)) {
								ToastUtil.showMessage(activity, msg);
							} else {
								ToastUtil.showMessage(activity, "验证码输入错误");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed();
						ToastUtil.showMessage(
								activity,
								activity.getResources().getString(
										R.string.login_error_check));
					}
					onAttemptFailed();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					attemptCount++;
					callback.onFailed();
					ToastUtil.showMessage(
							activity,
							activity.getResources().getString(
									R.string.login_error_check));
					onAttemptFailed();
				}
			});
			BaseApplication.getInstance().addRequest(request);
		}
	}

	private void onAttemptFailed() {
		// Counting applies only while PageExtra reports the seek-player popup.
		if (!PageExtra.IsSeekPlayerPopup()) {
			return;
		}
		// With attemptCount starting at 1, the first counted failure makes it 2 and the next makes
		// it 3, which dismisses the dialog; the host activity is left open here.
		attemptCount++;
		if (attemptCount > 2) {
			this.dismiss();
		}
	}

	public void hideKeyboard() {
		// HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public interface PortraitVerifyCallback {
		void onCancel();

		void onVerified();

		void onFailed();
	}
}
