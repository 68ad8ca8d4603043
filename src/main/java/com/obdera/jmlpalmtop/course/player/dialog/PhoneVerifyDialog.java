/*
 * Asks the user during playback to type a verification code, shows the phone number stored for the
 * current user, lets them request a new code, and submits the code to the course popup endpoint.
 * Clicks route to confirmInput, resendCode or the caller's cancel hook. submitVerifyCode sends a
 * signed GET request, and the reply decides between onVerified and onFailed on the
 * PhoneVerifyCallback. Failures are counted in attemptCount; when the seek-popup flag is set, the
 * second one finishes a PlayerController host and closes the dialog.
 */
package com.obdera.jmlpalmtop.course.player.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.obdera.jmlpalmtop.course.player.PlayerController;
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
public class PhoneVerifyDialog extends BaseDialog {
	private static final String TAG = "d";
	protected Properties config;

	private Context context;
	private CheckPhoneManager phoneChecker;
	private PhoneVerifyCallback callback;
	private String courseId;
	private String totalTime;
	private String popupId;

	private TextView confirmView;

	private EditText codeInput;
	private TextView phoneView;
	private TextView resendButton;

	/**
	 * Starts at 1 so that onAttemptFailed passes its limit of more than 2 on the second counted
	 * failure: 1 → 2 → 3.
	 */
	private int attemptCount = 1;

	public PhoneVerifyDialog(Context context, int theme,
			PhoneVerifyCallback callback, String courseId, String totalTime,
			String popupId) {
		super(context, theme);
		this.context = context;
		this.callback = callback;
		this.courseId = courseId;
		this.totalTime = totalTime;
		this.popupId = popupId;
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.view_player_phone_verfy_dialog);

	}

	@Override
	public void initWindow() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// Half the display width, e.g. 1920 * 1 / 2 = 960 pixels, while the height wraps the
		// layout.
		lp.width = d.getWidth() * 1 / 2; // 宽度设置为屏幕的0.5
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		// initViews runs from here, so the content view must be in place before initWindow for the
		// findViewById lookups to return the views.
		initViews();
		this.setCanceledOnTouchOutside(false);
	}

	public void initViews() {
		phoneChecker = new CheckPhoneManager(context);
		this.findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
		confirmView = (TextView) this.findViewById(R.id.sure_tv);
		phoneView = (TextView) findViewById(R.id.re_phone);
		codeInput = (EditText) findViewById(R.id.re_identifying);
		resendButton = (TextView) findViewById(R.id.re_identifying_btn);
		resendButton.setOnClickListener(clickListener);

		// The number shown comes from PageExtra for the current uid, and resendCode later reads it
		// back from this view.
		phoneView.setText(PageExtra.getPhone(PageExtra.getUid()));
		confirmView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {

			if (view.getId() == R.id.sure_tv) {
				confirmInput();
			} else if (view.getId() == R.id.cancel_tv) {
				// Cancel only notifies the callback; this class does not dismiss itself on cancel.
				callback.onCancel();
			} else if (view.getId() == R.id.re_identifying_btn) {
				resendCode();
			}
		}
	};

	private void confirmInput() {
		// getCode trims whitespace, so an input of only spaces counts as empty and nothing is
		// sent.
		if (TextUtils.isEmpty(getCode())) {
			ToastUtil.show(context,
					context.getString(R.string.check_identifying_hint));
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
		// Offline, only a toast appears; online, the user name, the phone and both buttons go to
		// CheckPhoneManager.
		if (NetworkUtil.isConnected(context)) {
			phoneChecker.sendVerifyCode(PageExtra.getUserName(), phone, resendButton,
					confirmView);
		} else {
			ToastUtil.show(context, context.getString(R.string.no_internet));
		}
	}

	/**
	 * 提交到服务器的验证码提交 参数userID,code,totalTime,courseID
	 */
	private void submitVerifyCode() {
		config = BaseConfig.getInstance().getConfig();
		// With no connection this method does nothing and shows no message, unlike resendCode.
		if (NetworkUtil.isConnected(context)) {
			String userID = PageExtra.getUid();
			String time = TimeUtil.format(new Date());
			String ltime = AppSettings.getInstance().getLtime();
			String version = AppInfo.getVersionName(context);
			// pkey is the encrypted concatenation of uid, time, course id, total time, code,
			// platform source "1", version, a configured key and the session token, in that order.
			// All but the key and token also go out as plain query parameters.
			String pkey = EncryptUtils.encrypt(userID + time + courseId
					+ totalTime + getCode() + "1" + version
					+ config.getProperty("PERSONAL_KEY3")
					+ PageExtra.getToken());

			Map<String, String> param = new HashMap<String, String>();
			param.put("ltime", ltime);
			// Each request carries a fresh random long.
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
						int code = obj.optInt("code");
						// optInt yields 0 when "code" is absent, so only an explicit 1 counts as
						// success; the early return skips onAttemptFailed.
						if (code == 1) {
							callback.onVerified();
							dismiss();
							return;
						} else {
							callback.onFailed();
							// getString throws when "msg" is missing, which sends control to the
							// catch block and its generic toast.
							String msg = obj.getString("msg");
							if (!TextUtils.isEmpty(msg)) {
								ToastUtil.showMessage(context, msg);
							} else {
								ToastUtil.showMessage(context, "验证码输入错误");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onFailed();
						ToastUtil.showMessage(
								context,
								context.getResources().getString(
										R.string.login_error_check));
					}
					// Reached for any non-success reply, including one that cannot be parsed.
					onAttemptFailed();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					callback.onFailed();
					ToastUtil.showMessage(
							context,
							context.getResources().getString(
									R.string.login_error_check));
					onAttemptFailed();
				}
			});
			BaseApplication.getInstance().addRequest(request);
		}
	}

	private void onAttemptFailed() {
		// Failures are only counted while PageExtra reports the seek-player popup; otherwise the
		// user may retry without limit.
		if (!PageExtra.IsSeekPlayerPopup()) {
			return;
		}
		attemptCount++;
		if (attemptCount > 2) {
			// Also finishes the host screen when it is a PlayerController, then closes the dialog.
			if (context instanceof PlayerController) {
				((PlayerController) context).finish();
			}
			dismiss();
		}
	}

	public interface PhoneVerifyCallback {
		void onCancel();

		void onVerified();

		void onFailed();
	}
}
